package fenronia.security.classification;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import fenronia.data.CountryCode;

/**
 * Model representing classifications marked: EYES ONLY.</p>
 */
public class EyesOnlyMarking extends CountryCodeMarking implements Serializable {

    /** Parser version. */
    public static final String VERSION = "9.0";

    /** Serialization ID. */
    public static final long serialVersionUID = 2L;

    /** The tag. */
    public final static String TAG = "EY";

    /** The marking type for this model. */
    public final static MarkingType TYPE = MarkingType.defineMarkingType(EyesOnlyMarking.class, TAG, CountryCodeMarking.TYPE, true);

    /**
     * Model constructor.
     *
     * @param countries the countries associated with the marking.
     * @throws IllegalArgumentException if there is no base country and no countries are supplied.
     */
    @SuppressWarnings("unchecked")
    protected EyesOnlyMarking( Collection countries) throws IllegalArgumentException {
        super(TYPE);
        if (countries instanceof List) {
            addTrigraphs((List)countries);
        } else {
            addTrigraphs(new ArrayList(countries));
        }
        CountryCode baseCountry = MarkingLoader.getInstance().getBaseCountry();
        if (baseCountry != null) {
            ownerProducer = baseCountry.getTrigraph();
        } else {
            // first in list
            if (trigraphs.size() > 0) {
                ownerProducer = (String)trigraphs.first();
            } else {
                String message = "You can't create an EYES ONLY marking with" +
                     " no countries!";
                throw new IllegalArgumentException(message);
            }
        }
        generateTitle();
    }

    /**
     * Model constructor.
     *
     * @param countries the countries associated with the marking.
     * @throws IllegalArgumentException if there is no base country and no countries are supplied.
     */
    protected EyesOnlyMarking( Object[] countries) throws IllegalArgumentException {
        this(Arrays.asList(countries));
    }

    /**
     * Compares this object with the specified object for equality.</p>
     *
     * @param obj the object to determine equality to.
     */
    @Override
    public boolean equals( Object obj) {
        if (obj != null && obj instanceof EyesOnlyMarking) {
            return super.equals(obj);
        } else {
            return false;
        }
    }

    /**
     * This method determines what the marking title will be (e.g. USA/CAN/AUS
     * EYES ONLY).
     */
    @Override
    protected void generateTitle() {
        StringBuffer sb = new StringBuffer();
        sb.append(ownerProducer);
        for (Iterator it = trigraphs.iterator(); it.hasNext(); ) {
            String trigraph = (String)it.next();
            if (!trigraph.equals(ownerProducer)) {
                sb.append("/");
                sb.append(trigraph);
            }
        }
        sb.append(" EYES ONLY");
        title = sb.toString();
    }

    /**
     * Returns the fixed "EYES ONLY" with spaces.
     */
    @Override
    protected String getName() {
        return "EYES ONLY";
    }

    /**
     * This method is used to get the portion marking in a portion mark template.
     *
     * @param docClass the class into which the marking is being applied.
     * @return the portion marking.
     */
    @Override
    public String getPortionMarking(Classification docClass) {
        // special case
        if (docClass != null) {
            Markings docEyes = docClass.getFirstMarking(TYPE);
            if (this.equals(docEyes)) {
                return "EYES";
            }
        }
        // use expected implementation
        return super.getPortionMarking(docClass);
    }

    /**
     * Returns a hash code for this {@code EyesOnlyMarking} object.
     *
     * @return a hash code for this {@code EyesOnlyMarking} object.
     */
    @Override
    public int hashCode() {
        return trigraphs.hashCode();
    }

    /**
     * Returns true if this marking may contain the specified CountryCodeMarking.
     * That is, if the specified marking is releasable to every trigraph of this
     * marking.</p>
     *
     * @param marking the marking to test against, or null.
     * @return true if the marking is null or releasable to all of this marking's trigraphs.
     */
    public boolean mayContain( CountryCodeMarking marking) {
        if (marking == null) return true;
        for (Iterator it = this.trigraphs.iterator(); it.hasNext(); ) {
            String trigraph = (String)it.next();
            if (!marking.isReleasableTo(trigraph)) { return false; }
        }
        return true;
    }

    /**
     * Parses a marking string.</p>
     * <p>If the marking string cannot be parsed as an EyesOnlyMarking a
     * UnknownMarkingException will be thrown.</p>
     *
     * @param s the marking string.
     * @return an EyesOnlyMarking instance if the parse request succeeds.
     * @throws fenronia.security.classification.InvalidMarkingException
     *          if the parse request fails.
     */
    public static DisseminationMarking parse(String s) throws
            InvalidMarkingException{
        return parse(s, (Classifiable)null);
    }

    /**
     * Parses a marking string.</p>
     * <p>If the marking string cannot be parsed as an EyesOnlyMarking a
     * UnknownMarkingException will be thrown.</p>
     *
     * @param s the marking string.
     * @param docClass the document classification, or null.
     * @return an EyesOnlyMarking instance if the parse request succeeds.
     * @throws fenronia.security.classification.InvalidMarkingException
     *          if the parse request fails.
     */
    public static DisseminationMarking parse(String s, Classifiable docClass) throws
            InvalidMarkingException{
        MarkingLoader loader = MarkingLoader.getInstance();
        MarkingReader reader = loader.getMarkingReader(TYPE);
        DisseminationMarking marking = (DisseminationMarking)reader.parse(s, docClass);
        if (marking == null) {
            String message = "Not an EYES ONLY marking: " + s;
            throw new UnknownMarkingException(message);
        }
        marking.validate(loader);
        return marking;
    }

    /**
     * Validates that every trigraph is a partner country (when partner countries are defined)
     * and that there is at least one country other than the owner/producer.
     *
     * @param loader the MarkingLoader.
     * @throws InvalidMarkingException if this Marking is not valid.
     */
    @Override
    public void validate(MarkingLoader loader) throws InvalidMarkingException {
        // get the marking loader
        if (loader == null) {
            loader = MarkingLoader.getInstance();
        }

        // ensure valid countries
        for (Iterator it = trigraphs.iterator(); it.hasNext(); ) {
            String trigraph = (String)it.next();
            CountryCode cc = CountryCode.valueOf(trigraph);
            if (!loader.isPartnerCountry(cc) && loader.getPartnerCountries() != null) {
                String message = "Invalid EYES ONLY country code trigraph: " +
                    trigraph;
                throw new InvalidMarkingException(message);
            }
        }

        if (trigraphs.size() < 2) {
            String message = "EYES ONLY markings must have at least one " +
                    "country other than the owner/producer: " + ownerProducer;
            throw new InvalidMarkingException(message);
        }
    }

    /**
     * Returns an instance of country code marking constructed from the specified
     * collection of country trigraphs.</p>
     *
     * @param countries the collection of country trigraphs.
     * @return an EyesOnlyMarking instance.
     */
    public static EyesOnlyMarking valueOf( Collection countries)
            throws IllegalArgumentException{
        return new EyesOnlyMarking(countries);
    }

    /**
     * Returns an instance of country code marking constructed from the specified
     * array of country trigraphs.</p>
     *
     * @param countries the array of country trigraphs.
     * @return an EyesOnlyMarking instance.
     */
    public static EyesOnlyMarking valueOf( Object[] countries) throws
            IllegalArgumentException{
        return new EyesOnlyMarking(Arrays.asList(countries));
    }

    /**
     * Returns version information.
     *
     * @param args the command line arguments.
     */
    public static void main(String[] args) {
        if (args.length == 1 && args[0].equalsIgnoreCase("-version")) {
            System.out.println(EyesOnlyMarking.class.getName() + " version \"" +
                VERSION + "\"");
        } else {
            System.out.println("Usage: java " + EyesOnlyMarking.class.getName() +
                " -version");
        }
    }
}
