package fenronia.security.classification;

import java.util.ArrayList;
import java.util.List;

import fenronia.security.classification.io.AEAMarkingReader;

/**
 * This class provides the functionality to parse a string to validate and translate Atomic Energy Act.
 */
public class AtomicEnergyActMarking
        extends SimpleMarking {

    /**
     * Returns the version of this library module.
     */
    public static final String VERSION = "1.0";

    /**
     * The unique ID for serialization purposes.
     */
    public static final long serialVersionUID = 2L;

    /**
     * Defines the abbreviation for atomic energy act markings in the TAG attribute inherited from the
     * Marking interface this class identifies the syntax token
     * used to mark data as having Atomic Energy Act data on it.
     *
     * @see Marking#getTag()
     */
    public static final String TAG = "AT";

    /**
     * Constant used to represent this class type.
     */
    public static final MarkingType TYPE = MarkingType.defineMarkingType(AtomicEnergyActMarking.class, TAG, false);

    /**
     * Constructs an AtomicEnergyActMarking object using the specified values.
     * <p/>
     * Your application should not call the AtomicEnergyActMarking constructor directly; use defineMarking or parse instead.
     *
     * @param markingType type of the marking
     * @param title title of the marking
     * @param abbreviation abbreviated title of the marking
     * @param portionMarking the syntax used to represent the marking in a banner
     */
    protected AtomicEnergyActMarking(MarkingType markingType, String title,
            String abbreviation, String portionMarking) {
        super(markingType, title, abbreviation, portionMarking);
    }

    /**
     * Constructs an AtomicEnergyActMarking object of this class type using the specified values.
     * <p/>
     * Your application should not call the AtomicEnergyActMarking constructor directly; use defineMarking or parse instead.
     *
     * @param title title of the marking
     * @param abbreviation abbreviated title of the marking
     * @param portionMarking the syntax used to represent the marking in a banner
     */
    protected AtomicEnergyActMarking(String title, String abbreviation,
            String portionMarking) {
        this(TYPE, title, abbreviation, portionMarking);
    }

    /**
     * Defines the specified atomic energy act marking and adds it to the default marking loader.
     *
     * @param title title of the marking
     * @param abbreviation abbreviated title of the marking
     * @param portionMarking the syntax used to represent the marking in a banner
     * @param alias the alias under which the marking is added to the loader
     * @return the AtomicEnergyActMarking
     */
    public static AtomicEnergyActMarking defineMarking(String title, String abbreviation, String portionMarking, String alias) {
        return defineMarking(title, abbreviation, portionMarking, alias, null);
    }

    /**
     * Defines the specified atomic energy act marking and adds it to the given marking loader.
     *
     * @param title title of the marking
     * @param abbreviation abbreviated title of the marking
     * @param portionMarking the syntax used to represent the marking in a banner
     * @param alias the alias under which the marking is added to the loader
     * @param loader The marking loader instance to use. If null the default instance is used.
     * @return the AtomicEnergyActMarking
     */
    public static AtomicEnergyActMarking defineMarking(String title, String abbreviation, String portionMarking, String alias, MarkingLoader loader) {
        if (loader == null) {
            loader = MarkingLoader.getInstance();
        }
        AtomicEnergyActMarking marking = new AtomicEnergyActMarking(title, abbreviation, portionMarking);
        loader.addMarking(marking, alias);
        return marking;
    }

    /**
     * Compares the specified object with this class.
     *
     * @param obj - The object to be compared.
     * @return true if this object is the same as the o argument; false otherwise.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj != null && obj instanceof AtomicEnergyActMarking) {
            return super.equals(obj);
        }
        return false;
    }

    /**
     * Parses and validates an AtomicEnergyActMarking from the value passed in. If the marking is unknown, a marking
     * exception is thrown.
     *
     * @param s the string to parse
     * @return AtomicEnergyActMarking for specified value
     * @throws InvalidMarkingException if the string is not a valid atomic energy act marking.
     */
    public static AtomicEnergyActMarking parse(String s) throws InvalidMarkingException {
        return parse(s, null);
    }

    /**
     * Parses and validates an AtomicEnergyActMarking from the value passed in.  If the marking is unknown a marking
     * exception is thrown.
     *
     * @param s the string to parse
     * @param docClass the Classifiable object to parse against
     * @return the AtomicEnergyActMarking for the given string
     * @throws InvalidMarkingException if the string is not a valid atomic energy act marking.
     */
    public static AtomicEnergyActMarking parse(String s, Classifiable docClass) throws InvalidMarkingException {
        MarkingLoader loader = MarkingLoader.getInstance();
        MarkingReader reader = loader.getMarkingReader(TYPE);
        AtomicEnergyActMarking marking = (AtomicEnergyActMarking) reader.parse(s, docClass);
        if (marking == null) {
            String message = "Not an atomic energy act marking: " + s;
            throw new UnknownMarkingException(message);
        }
        marking.validate(loader);
        return marking;
    }

    /**
     * Reads all atomic energy act markings from the given string.
     *
     * @param s the string to parse
     * @return the markings read, or null if the string could not be parsed
     */
    public static List<AtomicEnergyActMarking> valueOf(String s) {
        List<AtomicEnergyActMarking> markings = new ArrayList<AtomicEnergyActMarking>();

        AEAMarkingReader aeaReader = new AEAMarkingReader(MarkingLoader.getInstance());

        try {
            aeaReader.parse(s, null, markings);
            return markings;
        }
        catch (InvalidMarkingException ime) {
            // fall through and return null
        }

        return null;
    }
}
