package fenronia.security.classification;

/**
 * This class defines a marking type that allows users to use simple alternate labels for the target classification. The
 * title, abbreviation and portion marking all hold the label value.
 */
public class AltLabelMarking
        extends EnterpriseSecurityMarking {

    /**
     * Holds the same label that the superclass keeps as title, abbreviation and portion marking.
     */
    private String value;

    /**
     * Identifies the syntax token used to mark data as having an alternate label on it.
     *
     * @see Marking#getTag()
     */
    public static final String TAG = "AL";

    /**
     * Constant used to represent this class type.
     */
    public static final MarkingType TYPE = MarkingType.defineMarkingType(
            AltLabelMarking.class,
            TAG,
            EnterpriseSecurityMarking.TYPE,
            false);

    /**
     * Constructor - sets the alt label value
     *
     * @param value The alternate classification label being used
     * @throws UnknownMarkingException if value is null
     */
    public AltLabelMarking(String value)
            throws UnknownMarkingException {
        super(TYPE, value, value, value);
        // Null is rejected, but an empty label is accepted.
        if (value == null) {
            throw new UnknownMarkingException("value must not be null");
        }
        this.value = value;
    }

    /**
     * Parses an AltLabelMarking from the value passed in using the marking reader for this type.
     *
     * @param altLabel the alternate label string
     * @param validate whether validation was requested
     * @return the AltLabelMarking read from the string
     * @throws InvalidMarkingException if the string cannot be parsed as an alternate label.
     */
    private static AltLabelMarking parse(String altLabel, boolean validate)
            throws InvalidMarkingException {
        MarkingLoader loader = MarkingLoader.getInstance();
        MarkingReader reader = loader.getMarkingReader(TYPE);
        // The reader registered for TYPE must return AltLabelMarking instances, otherwise this
        // cast throws ClassCastException. A null result means the string is not an alternate
        // label.
        AltLabelMarking marking = (AltLabelMarking) reader.parse(altLabel);
        if (marking == null) {
            throw new UnknownMarkingException("Not an alt label marking: " + altLabel);
        }
        return marking;
    }

    /**
     * Method used to parse an AltLabel marking string.
     *
     * @param altLabel the alternate label string
     * @return the AltLabelMarking read from the string
     * @throws InvalidMarkingException when the marking was not parsable
     */
    public static AltLabelMarking parse(String altLabel)
            throws InvalidMarkingException {
        return parse(altLabel, true);
    }

    /**
     * Method used to parse an AltLabel marking string.
     *
     * @param altLabel the alternate label string
     * @return the AltLabelMarking read from the string
     * @throws InvalidMarkingException when the marking was not parsable
     */
    public static AltLabelMarking valueOf(String altLabel)
            throws InvalidMarkingException {
        return parse(altLabel, false);
    }

    /**
     * Compare two alt label markings for equality.
     *
     * @param obj The object to compare with this AltLabel marking
     * @return true if the title, abbreviation and portion marking are the same in each marking, ignoring case, otherwise false
     */
    @Override
    public boolean equals(Object obj) {
        if (obj != null && obj instanceof AltLabelMarking) {
            AltLabelMarking altLabelMarking = (AltLabelMarking) obj;
            // Only the three label copies are compared, all ignoring case. The value field takes
            // no part in equality.
            if (this.title.equalsIgnoreCase(altLabelMarking.getTitle()) &&
                this.abbreviation.equalsIgnoreCase(altLabelMarking.getAbbreviation()) &&
                this.portionMarking.equalsIgnoreCase(altLabelMarking.getPortionMarking())) {
                return true;
            }
            else {
                return false;
            }
        }
        return false;
    }

    /**
     * Returns a hash code calculated from the fields within the class.
     *
     * @return int The hashCode for this AltLabelMarking object
     */
    @Override
    public int hashCode() {
        // The text is upper-cased to match the case-insensitive equals, so markings that are equal
        // ignoring case hash alike.
        String combinedFields = title + abbreviation + portionMarking;
        return combinedFields.toUpperCase().hashCode();
    }

    /**
     * This method allows us to add a listener on the subclass types in order to make the processing of this
     * marking separate from any of the others that extend EnterpriseSecurityMarking.
     *
     * @return The type assigned to this marking, which is extended from EnterpriseSecurityMarking.
     */
    @Override
    public MarkingType getType() {
        // Returning this subtype's own TYPE lets listeners handle alternate labels apart from
        // other enterprise security markings.
        return TYPE;
    }
}
