package fenronia.security.classification;

import java.util.ArrayList;
import java.util.List;

/**
 * AccessControlMarking is a class that provides the ability to programmatically create and validate an Access Control marking.
 * The class also provides the ability to parse Access Control markings from a marking string. An Access Control marking is
 * made up of a family code and a control value; its title, abbreviation and portion marking all hold FAMCODE:value.
 */
public class AccessControlMarking extends EnterpriseSecurityMarking {

    /**
     * Key of the valid values used to validate the family code.
     */
    public static final String VALID_VALUES_KEY = "accesscontrol";

    /**
     * Always stored upper-cased by the constructor.
     */
    private String famCode = null; //accessCtrlFamCode
    private String controlValue = null;
    private String originator = null;

    /**
     * Identifies the syntax token used to mark data as having Access Control: "AC"
     *
     * @see Marking#getTag()
     */
    public static final String TAG = "AC";

    /**
     * Constant used to represent this class type
     */
    public static final MarkingType TYPE = MarkingType.defineMarkingType(
            AccessControlMarking.class,
            TAG,
            EnterpriseSecurityMarking.TYPE,
            false);

    /**
     * Constructs an AccessControlMarking from the values passed in. If either value is null or empty a marking exception is
     * thrown.
     *
     * @param accessCtrlFamCode identifies the code that shall determine which Access Control validation will be performed.
     * @param controlValue the control value within the family.
     * @throws InvalidMarkingException if the family code or control value is null or empty.
     */
    public AccessControlMarking(
            final String accessCtrlFamCode,
            final String controlValue)  throws InvalidMarkingException {

        // Title, abbreviation and portion marking start empty and are filled in below, once the
        // inputs have passed the checks.
        super(TYPE, "", "", "");

        // The null checks come first so that equals("") is never called on null.
        if( (accessCtrlFamCode == null) || (controlValue == null)
                || accessCtrlFamCode.equals("") || controlValue.equals("")) {
            throw new UnknownMarkingException("accessCtrlFamCode and controlValue must not be null or empty");
        }
        // The family code is upper-cased with the default locale, but the control value keeps its
        // case. For example, "abc" and "x1" give "ABC:x1" for the title, abbreviation and portion
        // marking.
        this.famCode = accessCtrlFamCode.toUpperCase();
        this.controlValue = controlValue;
        this.abbreviation = famCode + ":" + controlValue;
        this.portionMarking = famCode + ":" + controlValue;
        this.title = famCode + ":" + controlValue;
    }

    /**
     * Create a list of Access Control markings from the marking string passed in.
     *
     * @param accessCtrlStr The access control marking string associated with the document
     * @return A list of Access Control markings from the string
     * @throws InvalidMarkingException If one of the markings were unknown
     */
    public static List<AccessControlMarking> parse (String accessCtrlStr) throws InvalidMarkingException {
        // A null string throws NullPointerException here. An empty or all-space string splits into
        // one empty token, which is still handed to the reader.
        accessCtrlStr = accessCtrlStr.trim();
        List<AccessControlMarking> acMarkings = new ArrayList<AccessControlMarking>();
        // Only runs of spaces separate entries; tabs stay inside a token.
        String[] parts = accessCtrlStr.split(" +");
        for (String string: parts) {
            MarkingLoader loader = MarkingLoader.getInstance();
            MarkingReader reader = loader.getMarkingReader(TYPE);
            // The reader registered for TYPE must return AccessControlMarking instances, otherwise
            // this cast throws ClassCastException.
            AccessControlMarking marking = (AccessControlMarking)reader.parse(string);
            // A null result from the reader means the token is not an access control marking.
            if (marking == null) {
                throw new UnknownMarkingException("Not an access control marking: " + string);
            }
            acMarkings.add(marking);
        }
        return acMarkings;
    }

    /**
     * Method used to parse Access Control marking strings. The string is tokenized and added to arrayList
     *
     * @param accessCtrlStr Access Control marking string
     * @return list of AccessControlMarking for a space separated list of FAMCODE:value entries
     * @throws InvalidMarkingException when one of the markings was not parsable
     */
    public static List<AccessControlMarking> valueOf (String accessCtrlStr) throws InvalidMarkingException {

        accessCtrlStr = accessCtrlStr.trim();
        List<AccessControlMarking> acMarkings = new ArrayList<AccessControlMarking>();

        // separate the marking string into its individual AC values
        String[] parts = accessCtrlStr.split(" +");

        for (String s : parts) {
            AccessControlMarking ac = null;
            // String.split drops trailing empty strings. So "ABC:" gives one token and "ABC:X:Y"
            // gives three, and both are rejected. ":X" gives two tokens, and the constructor then
            // rejects the empty family code.
            String[] acTokens = s.split(":");
            if (acTokens.length != 2 || acTokens == null) {
                 throw new InvalidMarkingException("unparsable accessControl String: " + s);
            }
            else {
                ac = new AccessControlMarking(acTokens[0].trim(),acTokens[1].trim());
                if (ac == null) {
                     throw new InvalidMarkingException("familyCode: " + acTokens[0] + " not recognized");
                }
                else{
                    acMarkings.add(ac);
                }
            } // if
        } // for

        return acMarkings;
    } // valueOf

    /**
     * Validates the family code of this marking against the loader's valid values.
     * @param loader used to validate the marking
     * @throws InvalidMarkingException if the Marking validate fails
     */
    @Override
    public void validate(MarkingLoader loader) throws InvalidMarkingException {

        // A null loader falls back to the shared instance.
        if (loader == null) {
            loader = MarkingLoader.getInstance();
        }
        // Only the family code is checked against the valid values; the control value is not
        // checked here.
        loader.validateValue(VALID_VALUES_KEY, 3,
                this.getAccessCtrlFamCode(), "AccessControl marking identifier");
    }

    /**
     * Returns the access control code in string form.
     *
     * @return the given string representation for the object
     */
    @Override
    public String toString(){
        // This gives the same FAMCODE:value text that the constructor stores as the title.
        return getAccessCtrlFamCode()+":"+ getControlValue();
    }

    /**
     * Returns the accessCtrlFamCode in string form.
     *
     * @return the access control code
     */
    public String getAccessCtrlFamCode() {
        return this.famCode;
    }

    /**
     * Returns the access control values string
     * @return controlValue
     */
    public String getControlValue() {
        return this.controlValue;
    }

    /**
     * Return the access control originator entity
     * @return the originator
     */
    public String getOriginator() {
        return this.originator;
    }

    /**
     * This method is used to set the originator of the data being marked.
     *
     * @param originator The originating entity in string form
     */
    public void setOriginator(String originator) {
        this.originator = originator;
    }

    /**
     * Returns the marking type of this marking currently set to ACCESS CONTROL.
     *
     * @return MarkingType object
     * @see MarkingType
     */
    @Override
    public MarkingType getType() {
        return TYPE;
    }

    /**
     * Compares the specified object with this class.
     *
     * @param obj - The object to be compared.
     * @return true if this object is the same as the o argument; false otherwise.
     */
    @Override
    public boolean equals(Object obj) {

        if (obj != null && obj instanceof AccessControlMarking) {
            AccessControlMarking accessControlMarking = (AccessControlMarking) obj;
            boolean originatorCheck = false;
            // The originators match only when both are null or both are equal ignoring case. A
            // null on just one side fails the check.
            if (accessControlMarking.getOriginator() == null && getOriginator() == null ||
                 (accessControlMarking.getOriginator() != null && accessControlMarking.getOriginator().equalsIgnoreCase(getOriginator()))) {
                originatorCheck = true;
            }
            // Every field is compared ignoring case, so "ABC:x1" equals "ABC:X1".
            if (this.title.equalsIgnoreCase(accessControlMarking.getTitle()) &&
                this.abbreviation.equalsIgnoreCase(accessControlMarking.getAbbreviation()) &&
                this.portionMarking.equalsIgnoreCase(accessControlMarking.getPortionMarking()) &&
                this.famCode.equalsIgnoreCase(accessControlMarking.getAccessCtrlFamCode()) &&
                this.controlValue.equalsIgnoreCase(accessControlMarking.getControlValue()) &&
                originatorCheck) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * Returns a hash code calculated from the fields within the class.
     *
     * @return int The hashCode for this AccessControlMarking object
     */
    @Override
    public int hashCode() {
        // The text is upper-cased so that markings that are equal ignoring case get the same hash,
        // keeping hashCode consistent with equals. A null originator adds nothing.
        String combinedFields = title + abbreviation + portionMarking + this.famCode + controlValue;
        if (this.originator != null) combinedFields = combinedFields + this.originator;
        return combinedFields.toUpperCase().hashCode();
    }

    /**
     * Get a list of access control markings from the marking specifying an access control family code.
     *
     * @param accessControlFamilyCode The access control family code used to filter the list returned.
     * @param accessControlList The access control markings of a document or data element being marked
     * @return A list of access control markings with the specified family code
     */
    public static List<AccessControlMarking> getAccessControlMarkings(String accessControlFamilyCode, List<AccessControlMarking> accessControlList){

        List<AccessControlMarking> acMarkings = new ArrayList<AccessControlMarking>();

        // if the list is valid then filter it based on the specified access control family code
        if (accessControlList != null && !accessControlList.isEmpty()) {
            // A null or empty family code gives an empty list, not every marking.
            if (accessControlFamilyCode != null && !accessControlFamilyCode.isEmpty()) {
                for( AccessControlMarking accessControl: accessControlList) {
                    // The match ignores case, so "abc" finds markings stored as "ABC".
                    if (accessControl.getAccessCtrlFamCode().equalsIgnoreCase(accessControlFamilyCode)) {
                        acMarkings.add(accessControl);
                    }
                }
            }
        }
        return acMarkings;
    }

    /**
     * Get a list of access control value strings from the marking specifying an access control family code.
     *
     * @param accessControlFamilyCode The access control family code used to filter the list returned.
     * @param accessControlList The access control markings of a document or data element being marked
     * @return A list of controlValues with the specified family code
     */
    public static List<String> getAccessControlValues(String accessControlFamilyCode, List<AccessControlMarking> accessControlList){

        List<String> controlValues = new ArrayList<String>();

        // if the list is valid then filter it based on the specified access control family code
        if (accessControlList != null && !accessControlList.isEmpty()) {
            if (accessControlFamilyCode != null && !accessControlFamilyCode.isEmpty()) {
                for( AccessControlMarking accessControl: accessControlList) {
                    if (accessControl.getAccessCtrlFamCode().equalsIgnoreCase(accessControlFamilyCode)) {
                        controlValues.add(accessControl.getControlValue());
                    }
                }
            }
        }
        return controlValues;
    }
}
