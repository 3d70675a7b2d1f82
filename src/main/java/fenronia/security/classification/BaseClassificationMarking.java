package fenronia.security.classification;

import java.util.HashMap;
import java.util.Map;

/**
 * This class provides the ability to programmatically validate classification levels (such as UNCLASSIFIED, CONFIDENTIAL, SECRET,
 * etc.) The class provides the ability to parse classification markings from portion or title markings. Ultimately a classification
 * marking will have a title section, an abbreviation section and a portion marking section that will represent its value. This value
 * will correspond the classification level (such as UNCLASSIFIED, CONFIDENTIAL, SECRET, etc.).
 */
public class BaseClassificationMarking
        extends ClassificationMarking
        implements Comparable {

    /**
     * Returns the version of this library module.
     */
    public static final String VERSION = "8.0";

    /**
     * The unique ID for serialization purposes.
     */
    public static final long serialVersionUID = 2L;

    /**
     * Identifies the syntax token used to mark data as having Base Classification data on it.
     *
     * @see Marking#getTag()
     */
    public static final String TAG = "BC";

    /**
     * Constant used to represent this class type
     */
    public static final MarkingType TYPE = MarkingType.defineMarkingType(
            BaseClassificationMarking.class,
            TAG,
            ClassificationMarking.TYPE,
            true);

    /**
     * Object that holds the cache of all base classification markings.
     */
    private static Map cache = new HashMap();

    /**
     * Constructs a BaseClassificationMarking from the classification level specified in the String.
     *
     * @param level String with the classification level to parse
     */
    protected BaseClassificationMarking(
            final String level) {
        this(ClassificationLevel.valueOf(level));
    } // BaseClassificationMarking

    /**
     * Constructs a BaseClassificationMarking from the classification level value passed in and adds it to the cache.
     *
     * @param level the base classification level
     */
    protected BaseClassificationMarking(ClassificationLevel level) {
        super(TYPE, (MarkingLoader.getInstance().getBaseCountry() != null) ? MarkingLoader.getInstance().getBaseCountry().getTrigraph() : null, level, level.getTitle(), level.getPortionMarking());
        cache.put(level, this);
    }

    /**
     * Compares the specified object with this class.
     *
     * @param obj - The object to be compared.
     * @return zero if this object is the same as the obj argument; a negative integer if this object is less than the obj; a
     * positive integer if this object is greater than obj.
     */
    @Override
    public int compareTo(Object obj) {
        BaseClassificationMarking other = (BaseClassificationMarking) obj;
        return this.level.compareTo(other.level);
    }

    /**
     * Compares the given object to this object for equality.
     *
     * @param obj the object to be compared to this object
     * @return boolean true if the obj is equal to this object
     */
    @Override
    public boolean equals(
            final Object obj) {
        if (obj != null && obj instanceof BaseClassificationMarking) {
            BaseClassificationMarking other = (BaseClassificationMarking) obj;
            return level.equals(other.level);
        }
        return false;
    } // equals

    /**
     * Computes a hash code for this object.
     *
     * @return the object's hash code
     */
    @Override
    public int hashCode() {
        return level.hashCode();
    } // hashCode

    /**
     * Parses a base classification in the given string.
     *
     * @param s the string to parse
     * @return BaseClassificationMarking for specified String
     * @throws InvalidMarkingException if the string is not a valid base classification marking
     */
    public static ClassificationMarking parse(String s) throws InvalidMarkingException {
        return parse(s, (Classifiable) null);
    }

    /**
     * Parses a base classification in the given string.
     *
     * @param s the string to parse
     * @param docClass the Classifiable object to parse against
     * @return the BaseClassificationMarking in the given string
     * @throws InvalidMarkingException if the string is not a valid base classification marking
     */
    public static ClassificationMarking parse(String s, Classifiable docClass) throws InvalidMarkingException {
        MarkingLoader loader = MarkingLoader.getInstance();
        MarkingReader reader = loader.getMarkingReader(TYPE);
        ClassificationMarking marking = (ClassificationMarking) reader.parse(s, docClass);
        if (marking == null) {
            String message = "Not a base classification marking: " + s;
            throw new UnknownMarkingException(message);
        }
        marking.validate(loader);
        return marking;
    }

    /**
     * Returns the BaseClassificationMarking representing the specified classification level.
     *
     * @param level The base classification level
     * @return BaseClassificationMarking for specified level, or null if the level is not a base level
     */
    public static BaseClassificationMarking valueOf(
            final ClassificationLevel level) {

        // make sure that the specified classification level is a base classification level
        if (!level.isBase()) {
            return null;
        }

        // return the base classification marking from the cache if it exists
        return (BaseClassificationMarking) cache.get(level);
    }

    /**
     * Returns the BaseClassificationMarking representing the specified classification level string argument.
     *
     * @param s The string value of a base classification level
     * @return BaseClassificationMarking for specified String
     */
    public static BaseClassificationMarking valueOf(
            final String s) {

        // return null if the string is not a base classification level
        ClassificationLevel level = ClassificationLevel.valueOf(s);
        if (level == null || !level.isBase()) {
            return null;
        }

        // return the base classification marking from the cache if it exists
        return (BaseClassificationMarking) cache.get(level);
    } // valueOf

    public static void main(String[] args) {
        if (args.length == 1 && args[0].equalsIgnoreCase("-version")) {
            System.out.println(BaseClassificationMarking.class.getName() + " version \"" + VERSION + "\"");
        }
        else {
            System.out.println("Usage: java " + BaseClassificationMarking.class.getName() + " -version");
        }
    } // main
}
