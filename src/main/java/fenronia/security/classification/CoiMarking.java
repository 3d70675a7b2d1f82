package fenronia.security.classification;

import fenronia.security.classification.io.CoiMarkingReader;

/**
 * Implementation of a Marking that represents the Community of Interest portion
 * of the classification banner.  This Marking can be local or global to the
 * domain.  COI values that are considered global will be exported in the classification
 * banner; local COI values must be manually removed before export as they can only
 * be displayed within the data owners domain.
 * 
 */
public class CoiMarking extends EnterpriseSecurityMarking {

	/**
	 * This String identifies the invariant prefix text that the COI Marking
	 * displays in front of the variant text.
	 */
	public static final String	TAG = "COI";
	
        /**
	 * Associate the internal MarkingType for this class.
	 *
	 * @associates fenronia.security.classification.MarkingType
	 */
	public static final MarkingType TYPE =
                MarkingType.defineMarkingType(CoiMarking.class,TAG,EnterpriseSecurityMarking.TYPE,false);

	/**
	 * This localSuffix is used to add to the value of a CoiMarking that is
	 * intended to be a local marking.  It denotes whether a CoiMarking is
	 * local or global to the data owners domain.
	 */
	public static final String LOCALSUFFIX = ".local";

	/**
	 * This value is a boolean that indicates whether this CoiMarking is local
	 * to the domain.  If denotes whether this COI is intended to be local or
	 * global.
	 */
	private boolean local;

	/**
	 * This String is a variant value of the CoiMarking.
	 */
	private String coiValue;

	/**
	 * Constructor.
	 *
	 * @param value
	 * @throws InvalidMarkingException
	 */
	public CoiMarking(String value, boolean local)
	throws InvalidMarkingException {
		// The raw value reaches super before validation. Title, abbreviation and portion marking
		// are then overwritten below with the formatted value.
		super(TYPE, value, value, value);
		if( (value == null) || (value.length() == 0) ) {
		throw new InvalidMarkingException("CoiMarking values may not be null or empty");
		}
		// Formatting strips a "COI:" tag and adds or removes ".local" to match the flag. For
		// example, ("COI:ABC", true) gives "ABC.local".
		value = CoiMarking.formatCoiValue(value, local);
		this.local = local;
		this.coiValue = value;
		this.title = value;
		this.abbreviation = value;
		this.portionMarking = value;
	}

	/**
	 * This method analyzes the String to determine its validity as a CoiMarking.
	 * It gets the current instance of the MarkingLoader and parses the String
	 * with a CoiMarkingReader.
	 *
	 * @param value The String value of the CoiMarking to be parsed.
	 * @throws InvalidMarkingException
	 */
	public static CoiMarking parse(String value, boolean local)
	throws InvalidMarkingException {

		MarkingLoader loader = MarkingLoader.getInstance();
		CoiMarkingReader reader = new CoiMarkingReader(loader);
		CoiMarking marking = (CoiMarking)reader.parse(value, local);

		// The flag is pushed onto the parsed marking only when true. Otherwise the marking keeps
		// whatever the reader set.
		if( local ) {
			marking.setLocal(local);
		}

		return marking;
	}

	/**
	 * This method formats a valid coi string for use.  It will remove the 'COI' tag
	 * from the String.  If the provided String is listed as local then it will append
	 * a '.local' to to the String.  It will return the formatted String to the
	 * caller.
	 * 
	 * @param s this is the String containing the coi value as provided
	 * @throws InvalidMarkingException
	 * 
	 * @return String This Sting is the consistently formatted coi String
	 */
	public static String formatCoiValue(String s, boolean local)
	throws InvalidMarkingException {

		// trim any white space from the start of end of the string
		s = s.trim();
		if( s.contains(":")){
			// The value must split into exactly two tokens, and the first must be exactly "COI"
			// (case-sensitive). "COI:ABC" gives "ABC". "COI:A:B" is rejected, and so is "COI:",
			// because split drops the trailing empty token and leaves one.
			String[] coiTokens = s.split(":");
			if( (coiTokens.length != 2) || (coiTokens == null) ||
				(!coiTokens[0].equals("COI"))) {
				throw new InvalidMarkingException(
					"unparsable CoiMarking String: " + s);
			}
			// remove the COI tag
			s = coiTokens[1];
		}

		// Add or remove the ".local" ending based on the provided variable
		if( local && !s.contains(CoiMarking.LOCALSUFFIX)) {
			// The suffix is appended only if ".local" appears nowhere in the text, so "ABC.local"
			// stays as it is.
			s = s + CoiMarking.LOCALSUFFIX;
		} else if( !local && s.contains(CoiMarking.LOCALSUFFIX) ){
			// Removal cuts at the first ".local" and drops everything after it, so "A.localX"
			// becomes "A".
			s = s.substring(0, s.indexOf(CoiMarking.LOCALSUFFIX));
		}

		return s;
	}

	public static CoiMarking valueOf(String value, boolean local)
	throws InvalidMarkingException {

		// The constructor formats again. This second pass changes nothing, because the text no
		// longer holds a colon and its suffix already matches the flag.
		value = CoiMarking.formatCoiValue(value, local);
		return new CoiMarking(value, local);

	}

	/**
	 * @return the local
	 */
	public boolean isLocal() {
		return local;
	}

	/**
	 * @param local the local to set
	 */
	public void setLocal(boolean local) {
		// Only the flag changes. The value text keeps or lacks ".local" as it was set at
		// construction.
		this.local = local;
	}

	/**
	 * Returns the TYPE object associated with this class.
	 */
	public MarkingType getType() {
		return TYPE;
	}

	/**
	 * This marking class imposes no additional validation
	 * restrictions beyond those of the super class. As such,
	 * this version, always returns without error.
	 *
	 * @throws InvalidMarkingException never thrown by this implementation.
	 * @param loader
	 * a MarkingLoader object that can obtain additional information
	 * on this marking's marking format, that it wouldn't have
	 * otherwise obtained via it's field values.
	 */
	public void validate(MarkingLoader loader)
	throws InvalidMarkingException {
		return;
	}

	/**
	 * Method that checks to see if both instances of the CoiMarking represent
	 * the same Marking.
	 *
	 * @param obj The CoiMarking object to be checked for equality
	 * @return boolean representing equality of the two CoiMarkings
	 */
	public boolean equals(Object obj){
		if ((obj != null) && (obj instanceof CoiMarking)) {
			CoiMarking coiMarking = (CoiMarking) obj;
			// The three texts are compared ignoring case, and the local flag is not compared. A
			// local and a global value still differ, because only the local text carries ".local".
			if(this.title.equalsIgnoreCase(coiMarking.getTitle()) &&
				this.abbreviation.equalsIgnoreCase(coiMarking.getAbbreviation()) &&
				this.portionMarking.equalsIgnoreCase(coiMarking.getPortionMarking())){
				return true;
			}
			else{
				return false;
			}
		} else {
			return false;
		}
	}

	/**
	 * Returns a hash code for the object.  If two objects are equal, they
         * should have the same hash code.  This method is overridden because
         * equals is overridden.  It changes the default hash code.
	 */
	public int hashCode() {
		int hash = 3;
		// equals compares the value ignoring case, and not the local flag
		hash = 41 * hash + (this.coiValue != null ? this.coiValue.toUpperCase().hashCode() : 0);
		return hash;
	}
}
/* vim: set ts=2 et: */
