package fenronia.security.classification;

/**
 * ECI compartment of Special Intelligence compartment.
 *
 * <pre>
 * This class is now only here for backwards compatibility
 * reasons!!!  It is no longer necessary to separately create ECI markings.
 * All ECI markings are now constructed through SCI.
 * In the future, this class (ECIMarking) may be eliminated.
 * </pre>
 *
 *
 */
public class ECIMarking
  extends SIMarkingCompartment
{

  /** Holds version information for this class. **/
  public static final String VERSION = "9.0";

  public static final long serialVersionUID = 2L;

  /** Abbreviation or identifying string of this marking type. **/
  public static final String TAG = "EC";

  /** The MarkingType of this Marking. **/
  public static final MarkingType TYPE = MarkingType.defineMarkingType(
                                              ECIMarking.class, TAG,
                                              SCIMarking.TYPE, false);

  /** Database key used to read/load ECI list. **/
  public static final String VALID_VALUES_ECI_KEY = "eci";

  protected String identifier;

  /**
   * Define a new ECI marking.
   * The identifier provided is the three letter identifier of this
   * ECI marking.
   *
   * @param identifier three-letter ECI identifier, not null or empty
   */
  protected ECIMarking(String identifier)
  {
    this(identifier, null);
  }

  protected ECIMarking(String identifier, MarkingLoader loader)
  {
    super(TYPE, identifier.toUpperCase(), null, null);
    this.identifier = identifier.toUpperCase();
    if (loader==null) {
      loader=MarkingLoader.getInstance();
    }
  }

  /**
   * Determines if these two objects are equal.
   *
   * @param obj the object to which this should be compared.
   * @return true if the two objects are equal.
   */
  public boolean equals(Object obj)
  {
    if (obj==null) {
      return false;
    }

    if (!(obj instanceof ECIMarking) && 
        !(obj instanceof SIMarkingCompartment)) {
      return false;
    }
    return super.equals(obj);
  }

  /**
   * Get the hash code for this compartment.
   *
   * @return the hash code
   */
  public int hashCode()
  {
    return super.hashCode();
  }

  public String getIdentifier()
  {
    return identifier;
  }

  /**
   * Parse the provided string and return the associated marking.
   *
   * @param s the string containing the marking to analyze
   * @return the new ECIMarking
   * @throws UnknownMarkingException if the string is not an ECI marking
   * @throws InvalidMarkingException if the marking does not validate
   */
  public static SIMarkingCompartment parse(String s)
    throws InvalidMarkingException
  {
    return parse(s, (Classifiable)null);
  }

  /**
   * Parse the provided string and return the associated marking.
   *
   * @param s the string containing the marking to analyze
   * @param docClass the Classifiable to which this marking will be
   *    added (or is currently a part of)
   * @return the new ECIMarking
   * @throws UnknownMarkingException if the string is not an ECI marking
   * @throws InvalidMarkingException if the marking does not validate
   * @see #parse(String)
   */
  public static SIMarkingCompartment parse(
      String s, Classifiable docClass)
    throws InvalidMarkingException
  {
    MarkingLoader loader = MarkingLoader.getInstance();
    MarkingReader reader = loader.getMarkingReader(TYPE);
    ECIMarking marking = (ECIMarking)reader.parse(s, docClass);
    if (marking == null) {
      String message = "Not an ECI marking: " + s;
      throw new UnknownMarkingException(message);
    }
    marking.validate(loader);
    return marking;
  }

  /** {@inheritDoc} **/
  public void validate(MarkingLoader loader)
    throws InvalidMarkingException
  {
    if (loader==null) {
      loader=MarkingLoader.getInstance();
    }

    loader.validateValue(VALID_VALUES_ECI_KEY, 3,
                         identifier, "ECI marking identifier");
  }

  /**
   * Create an ECIMarking from the provided string, regardless of
   * whether the string matches a known ECI value.  A leading "ECI"
   * is stripped off.
   * <p>
   * This method is simply here for backwards compatibility reasons.
   *
   * @param s the string containing the marking to analyze
   * @return The ECIMarking created
   */
  public static SIMarkingCompartment valueOf(String s)
  {
    s = s.toUpperCase();
    if (s.startsWith("ECI")) {
      s=s.substring(3).trim();
    }
    return new ECIMarking(s);
  }

  public static void main(String [] args)
  {
    if (args.length==1 && args[0].equalsIgnoreCase("-version")) {
      System.out.println(ECIMarking.class.getName() +
                         " version \"" + VERSION +
                         "\"");
    } else {
      System.out.println("Usage: java " + ECIMarking.class.getName() + " -version");
    }

  }
}
