package fenronia.security.classification;

import java.util.ArrayList;
import java.util.List;

/**
 * AuthIdMarking class provides the ability to programmatically create and validate authorization ID markings, and to parse them
 * from a marking string.  A valid value is made up of six hexadecimal digits.
 *
 */
public class AuthIdMarking extends EnterpriseSecurityMarking {

  /**
   * matches() must cover the whole string. "0aF19c" passes, but "0AF19" and "0AF19C7" fail.
   */
  private String regex = "[A-Fa-f0-9]{6}";

  /**
   * Identifies the syntax token used to mark data as having an authorization ID: "AI"
   * @see Marking#getTag
   */
  public static final String TAG  = "AI";

  /**
   * Constant used to represent this class type
   */
  public static final MarkingType TYPE = MarkingType.defineMarkingType(
      AuthIdMarking.class,
      TAG,
      EnterpriseSecurityMarking.TYPE,
      false);


  /**
   * Constructs an AuthIdMarking from the values passed in.  If any value is null
   * a marking exception is thrown.
   *
   * @param title title of the policy marking
   * @param abbreviation abbreviated title of the policy marking
   * @param portionMarking the syntax used to represent the marking in a string or URL
   *
   * @throws InvalidMarkingException if the title, abbreviation or portion marking is null.
   */
  public AuthIdMarking (
      final String title,
      final String abbreviation,
      final String portionMarking) throws InvalidMarkingException {
    // A null in any of the three values is rejected.
    super (TYPE, title, abbreviation, portionMarking);
    if ((title == null) || (abbreviation == null) || (portionMarking == null)) {
        throw new UnknownMarkingException ("title, abbreviation, and portion mark must not be null");
    } // if
  } // AuthIdMarking

  /**
   * Constructs an AuthIdMarking from the value passed in.  If the value is null
   * a marking exception is thrown.
   * Use this constructor for AuthIds where abbreviation and portion marking are not different than
   * the title.
   *
   * @param value title of the policy marking and also be used for the abbreviation, and portion marking.
   *
   * @throws InvalidMarkingException if the value is null.
   */
  public AuthIdMarking (final String value)
      throws InvalidMarkingException {
      // The single value is used as the title, abbreviation and portion marking.
      this (value, value, value);
  }

  /**
   * Method used to parse AuthId marking strings.  The string is tokenized and added to an arrayList.  The markings will not
   * be validated, use this method when the string is known to be valid.
   *
   * @param authId The AuthId marking string associated with the document.
   * @return parsed authId markings
   * @throws InvalidMarkingException when one of the markings was not parsable
   */
  public static List<AuthIdMarking> valueOf (String authId)
      throws InvalidMarkingException {
      return parse(authId, false);
  }

  /**
   * Method used to parse AuthId marking strings where the string is not known to be valid.  The string is tokenized
   * and a List of validated authIdMarkings is created.
   *
   * @param authId The AuthId marking string associated with the document.
   * @return parsed authId markings
   * @throws InvalidMarkingException when one of the markings was not parsable or not valid
   */
  public static List<AuthIdMarking> parse (String authId)  throws InvalidMarkingException {
      return parse(authId, true);
  }

  /**
   * Method used to parse AuthId marking strings.  The string is tokenized
   * and a List of authIdMarkings is created.
   *
   * @param authId The AuthId marking string associated with the document.
   * @param validate perform validation on the created marking when true
   *
   * @return parsed authId markings
   * @throws InvalidMarkingException when one of the markings was not parsable
   */
  private static List<AuthIdMarking> parse (String authId, boolean validate)  throws InvalidMarkingException {
      // This check runs before trimming. A string of only spaces passes it, trims to "" and
      // reaches the reader as one empty token.
      if (authId == null || authId.length() == 0) {
          throw new UnknownMarkingException("Cannot parse AuthId String: authId is null or empty.");
      }

      List<AuthIdMarking> authIdMarkings = new ArrayList<AuthIdMarking>();

      // separate the marking string into its individual AuthId values
      authId = authId.trim();
      // Only runs of spaces separate the IDs.
      String[] tokens = authId.split(" +");

      for (String token : tokens) {
          // add it to the list of markings associated with the code.
          MarkingLoader loader = MarkingLoader.getInstance();
          MarkingReader reader = loader.getMarkingReader(TYPE);
          // The reader registered for TYPE must return AuthIdMarking instances, otherwise this
          // cast throws ClassCastException.
          AuthIdMarking marking = (AuthIdMarking) reader.parse(token);
          if (marking == null) {
              throw new UnknownMarkingException("Not an AuthId marking: " + token);
          }
          // Only parse(String) asks for validation; valueOf returns the markings unchecked.
          if (validate) {
              marking.validate();
          }
          authIdMarkings.add(marking);
      }

      return authIdMarkings;
  } // parse (authId, validate)


    /**
     * Validates that the title, abbreviation and portion marking of this marking match the AuthId syntax.
     * @param loader used to validate the marking
     * @throws InvalidMarkingException if the Marking validate fails
     */
    @Override
    public void validate(MarkingLoader loader) throws InvalidMarkingException {
        // title, portion marking and abbreviation must all match
        if (this.title.matches(regex) && this.portionMarking.matches(regex) && this.abbreviation.matches(regex))
            return;

        // This is reached when any of the three values fails the pattern, for example a title
        // "0AF19C" with a portion marking "0AF19".
        throw new InvalidMarkingException("AuthIDMarking syntax must match :"+ regex);
    }

  /**
   * Compares the specified object with this class.
   * @param   obj   The object to be compared.
   * @return  true if this object is the same as the o argument; false otherwise.
   */
  @Override
  public boolean equals(Object obj)
  {
     if ( obj != null && obj instanceof AuthIdMarking) {
          AuthIdMarking authIdMarking = (AuthIdMarking)obj;
          // The comparison ignores case, so "0af19c" equals "0AF19C".
          if (this.title.equalsIgnoreCase(authIdMarking.getTitle())                      &&
              this.abbreviation.equalsIgnoreCase(authIdMarking.getAbbreviation()) &&
              this.portionMarking.equalsIgnoreCase(authIdMarking.getPortionMarking()))
              return true;
          else
              return false;
     }
     return false;
  } // equals

  /**
   * Returns a hash code calculated from the fields within the AuthIdMarking class.
   *
   * @return int The hashCode for this AuthIdMarking object
   */
  @Override
  public int hashCode()
  {
     // The text is upper-cased so that markings that are equal ignoring case get the same hash,
     // consistent with equals.
     String combinedFields = title + abbreviation + portionMarking;
     return combinedFields.toUpperCase().hashCode();
  }

  /**
   * Returns the marking type of this marking currently set to AUTHID.
   *
   * @return MarkingType object
   * @see MarkingType
   */
  @Override
  public MarkingType getType()
  {
     return TYPE;
  }

}
