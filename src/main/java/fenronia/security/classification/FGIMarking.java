package fenronia.security.classification;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.SortedSet;
import java.util.TreeSet;

import fenronia.container.TwoKeyHashMap;
import fenronia.data.CountryCode;

/**
 * A marking representing Foreign Government Information.
 */
@SuppressWarnings({"serial", "unchecked"})
public class FGIMarking extends SimpleMarking implements Cloneable
{

    /** The current version of this class. */
    public static final String VERSION = "9.0";

    /** The version of this class for serialization. */
    public static final long serialVersionUID = 3L;

    /** The marking tag. */
    public static final String TAG = "FG";

    /** The marking type. */
    public static final MarkingType TYPE = MarkingType.defineMarkingType(FGIMarking.class, TAG, true);

    /** The key used to retrieve valid country values. */
    public static final String VALID_VALUES_COUNTRY_KEY = "fgi-country";

    /** The key used to retrieve valid international organization values. */
    public static final String VALID_VALUES_ORG_KEY = "fgi-org";

    /** Used for caching collections and their corresponding marking. */
    private static TwoKeyHashMap cacheByCollections = new TwoKeyHashMap();

    /** The protected trigraphs associated with this marking. */
    private SortedSet protectedTrigraphs = new TreeSet();

    /** The protected tetragraphs associated with this marking. */
    private SortedSet protectedTetragraphs = new TreeSet();

    /** The non-protected trigraphs associated with this marking. */
    private SortedSet trigraphs = new TreeSet();

    /** The non-protected tetragraphs associated with this marking. */
    private SortedSet tetragraphs = new TreeSet();

    /** The FGI CONCEALED marking. */
    public static final FGIMarking CONCEALED = new FGIMarking((Collection) null, (Collection) null);

    /** Creates a marking for the provided country code. */
    protected FGIMarking (CountryCode country)
    {
        this(country.getTrigraph());
    }

    /** Creates a marking for the provided country trigraph. */
    protected FGIMarking (String graph)
    {
        this(Arrays.asList(new String[] { graph }), (Collection) null);
    }

    /** Creates a marking for the non-protected countries in the provided collection. */
    protected FGIMarking (Collection openGraphs)
        throws IllegalArgumentException
    {
        this(openGraphs, (Collection) null);
    }

    /** Creates a marking for the provided collections of countries. */
    protected FGIMarking (Collection openGraphs, Collection protectedGraphs)
        throws IllegalArgumentException
    {
        super(TYPE, "FOREIGN GOVERNMENT INFORMATION", "FGI", null);

        SortedSet trigraphs = new TreeSet();
        SortedSet tetragraphs = new TreeSet();

        String message;
        if (openGraphs != null && !openGraphs.isEmpty()) {
            Iterator it = openGraphs.iterator();
            while (it.hasNext()) {
                Object obj = it.next();
                if (obj instanceof CountryCode) {
                    trigraphs.add(((CountryCode)obj).getTrigraph());
                } else if (obj instanceof InternationalOrganization) {
                    tetragraphs.add(((InternationalOrganization)obj).getTetragraph());
                } else if (obj instanceof String) {
                    String graph = (String)obj;
                    // A four-character string is filed as an organization tetragraph. A string of
                    // any other length, not only three, is filed as a country trigraph. Example:
                    // "NATO" becomes a tetragraph and "CAN" a trigraph.
                    if (graph.length() == 4) {
                        tetragraphs.add(obj);
                    } else {
                        trigraphs.add(obj);
                    }
                } else {
                    message = "Invalid type for FGI country/org: " + obj.getClass().getName();
                    throw new IllegalArgumentException(message);
                }
            }
        }
        // The sets are wrapped as unmodifiable before generate() reads them. The getters hand
        // these sets out directly.
        this.trigraphs = Collections.unmodifiableSortedSet(trigraphs);
        this.tetragraphs = Collections.unmodifiableSortedSet(tetragraphs);

        SortedSet protectedTrigraphs = new TreeSet();
        SortedSet protectedTetragraphs = new TreeSet();

        if (protectedGraphs != null && !protectedGraphs.isEmpty()) {
            Iterator it = protectedGraphs.iterator();
            while (it.hasNext()) {
                Object obj = it.next();
                if (obj instanceof CountryCode) {
                    protectedTrigraphs.add(((CountryCode)obj).getTrigraph());
                } else if (obj instanceof InternationalOrganization) {
                    protectedTetragraphs.add(((InternationalOrganization)obj).getTetragraph());
                } else if (obj instanceof String) {
                    String graph = (String)obj;
                    if (graph.length() == 4) {
                        protectedTetragraphs.add(obj);
                    } else {
                        protectedTrigraphs.add(obj);
                    }
                } else {
                    message = "Invalid type for FGI country/org: " + obj.getClass().getName();
                    throw new IllegalArgumentException(message);
                }
            }
        }
        this.protectedTrigraphs = Collections.unmodifiableSortedSet(protectedTrigraphs);
        this.protectedTetragraphs = Collections.unmodifiableSortedSet(protectedTetragraphs);

        // This must run after all four sets are assigned, since it reads the open sets.
        generate();

        // Only cache non-concealed markings so that the concealed marking
        // stays unique.

        if (openGraphs != null || protectedGraphs != null) {
            // The key is the pair of collections exactly as the caller passed them, not the sorted
            // copies built above. valueOf turns empty collections into null before its lookup, so
            // an empty argument and a null argument share one entry there.
            cacheByCollections.put(openGraphs, protectedGraphs, this);
        }
    }

    /** Generates the title, portion marking and abbreviation to use. */
    private void generate ()
    {
        // Only open graphs are shown; protected graphs never appear in the title, portion marking
        // or abbreviation. Example: open {GBR, CAN} and {NATO} append " CAN GBR NATO" to each of
        // the three strings. Trigraphs come first, and each group is in sorted order.
        StringBuffer sb = new StringBuffer();
        if (trigraphs.size() > 0) {
            Iterator it = trigraphs.iterator();
            while (it.hasNext()) {
                sb.append(" ");
                sb.append((String)it.next());
            }
        }
        if (tetragraphs.size() > 0) {
            Iterator it = tetragraphs.iterator();
            while (it.hasNext()) {
                sb.append(" ");
                sb.append((String)it.next());
            }
        }
        title = getTitle() + sb.toString();
        portionMarking = getPortionMarking() + sb.toString();
        abbreviation = getAbbreviation() + sb.toString();
    }

    /** Creates a marking for the non-protected countries in the provided array. */
    protected FGIMarking (Object[] collection)
        throws IllegalArgumentException
    {
        this(Arrays.asList(collection), (Collection) null);
    }

    /**
     * Returns a clone of this object.  Since this object is immutable in nature,
     * this implementation simply returns a reference to itself.
     */
    public Object clone ()
    {
        // Returning this relies on the four sets being unmodifiable and assigned only in the
        // constructor.
        return this;
    }

    /** Returns a marking that represents the combination of two markings. */
    public static FGIMarking combine (FGIMarking first, FGIMarking second)
    {
        FGIMarking result = null;
        // If only one side is null, the result carries that side's graphs alone and is rebuilt
        // through valueOf. A marking whose four sets are all empty equals CONCEALED, so it also
        // yields CONCEALED.
        if (first == null && second == null) {
            result = null;
        } else if (CONCEALED.equals(first) || CONCEALED.equals(second)) {
            //Concealed || X = Concealed
            result = CONCEALED;
        } else {
            //Put all from both sets into open/protected collections
            SortedSet openGraphs = new TreeSet();
            SortedSet protectedGraphs = new TreeSet();
            if (first != null) {
                openGraphs.addAll(first.trigraphs);
                openGraphs.addAll(first.tetragraphs);
                protectedGraphs.addAll(first.protectedTrigraphs);
                protectedGraphs.addAll(first.protectedTetragraphs);
            }
            if (second != null) {
                openGraphs.addAll(second.trigraphs);
                openGraphs.addAll(second.tetragraphs);
                protectedGraphs.addAll(second.protectedTrigraphs);
                protectedGraphs.addAll(second.protectedTetragraphs);
            }

            //If it's in both, it should be protected only
            openGraphs.removeAll(protectedGraphs);

            //Protected takes precedence now
            //If there are any protected markings, it always shows as protected, even if one is protected and
            //the other is not.
            result = valueOf(openGraphs, protectedGraphs);
        }
        return result;
    }

    /** Returns true if the given trigraph or tetragraph is found among the open graphs of the marking. */
    public boolean containsGraph (String graph)
    {
        return containsGraph(graph, false);
    }

    /** Returns true if the given trigraph or tetragraph is found within the marking. */
    public boolean containsGraph (String graph, boolean searchProtected)
    {
        // Open sets are always searched, protected sets only when searchProtected is true. A graph
        // that is only protected therefore gives false from the one-argument form.
        if (!trigraphs.contains(graph) && !tetragraphs.contains(graph)) {
            //Doesn't contain it as an open graph, check protected
            if (searchProtected && (protectedTrigraphs.contains(graph) || protectedTetragraphs.contains(graph))) {
                return true;
            }
            return false;
        }
        return true;
    }

    /** Returns true if this marking contains open tetragraphs. */
    public boolean containsTetragraphs ()
    {
        return containsTetragraphs(false);
    }

    /** Returns true if this marking contains tetragraphs. */
    public boolean containsTetragraphs (boolean searchProtected)
    {
        if (!tetragraphs.isEmpty()) {
            return true;
        }
        if (searchProtected && !protectedTetragraphs.isEmpty()) {
            return true;
        }
        return false;
    }

    /** Returns true if this marking contains open trigraphs. */
    public boolean containsTrigraphs ()
    {
        return !trigraphs.isEmpty();
    }

    /** Returns true if this marking contains trigraphs. */
    public boolean containsTrigraphs (boolean searchProtected)
    {
        if (!trigraphs.isEmpty()) {
            return true;
        }
        if (searchProtected && !protectedTrigraphs.isEmpty()) {
            return true;
        }
        return false;
    }

    /** Returns true if the two markings are equal. */
    public static boolean equals (FGIMarking first, FGIMarking second)
    {
        return (first == null) ? second == null : first.equals(second);
    }

    /** Returns true if the marking is equal to the specified object. */
    public boolean equals (Object obj)
    {
        if (obj == null) {
            return false;
        } else if (!(obj instanceof FGIMarking)) {
            return false;
        }
        FGIMarking other = (FGIMarking)obj;

        // Only the four sets are compared; the title and the other strings are derived from them.
        if (!trigraphs.equals(other.trigraphs)) {
            return false;
        } else if (!tetragraphs.equals(other.tetragraphs)) {
            return false;
        } else if (!protectedTrigraphs.equals(other.protectedTrigraphs)) {
            return false;
        } else if (!protectedTetragraphs.equals(other.protectedTetragraphs)) {
            return false;
        }
        return true;
    }

    /** Returns the protected tetragraphs in this marking. */
    public SortedSet getProtectedTetragraphs ()
    {
        //Unmodifiable at creation!
        return protectedTetragraphs;
    }

    /** Returns the protected trigraphs in this marking. */
    public SortedSet getProtectedTrigraphs ()
    {
        //Unmodifiable at creation!
        return protectedTrigraphs;
    }

    /** Returns the non-protected tetragraphs in this marking. */
    public SortedSet getTetragraphs ()
    {
        //Unmodifiable at creation!
        return tetragraphs;
    }

    /** Returns the non-protected trigraphs in this marking. */
    public SortedSet getTrigraphs ()
    {
        //Unmodifiable at creation!
        return trigraphs;
    }

    /** Returns the hash code for this object. */
    public int hashCode ()
    {
        // This matches equals, which compares the same four sets. Moving a graph from an open set
        // to a protected set leaves the sum unchanged, so such markings share a hash but are not
        // equal.
        return trigraphs.hashCode() + tetragraphs.hashCode() +
            protectedTrigraphs.hashCode() + protectedTetragraphs.hashCode();
    }

    /** Parses the specified string and returns a FGI marking. */
    public static FGIMarking parse (String s)
        throws InvalidMarkingException
    {
        return parse(s, (Classifiable)null);
    }

    /** Parses the specified string and returns a FGI marking. */
    public static FGIMarking parse (String s, Classifiable docClass)
        throws InvalidMarkingException
    {
        MarkingLoader loader = MarkingLoader.getInstance();
        MarkingReader reader = loader.getMarkingReader(TYPE);
        FGIMarking marking = (FGIMarking)reader.parse(s, docClass);
        String message;
        if (marking == null) {
            message = "Not an FGI marking: " + s;
            throw new UnknownMarkingException(message);
        }
        // A parsed marking is returned only after its graphs pass the loader's value checks.
        marking.validate(loader);
        return marking;
    }

    /**
     * Ensures that this marking is valid.
     * @param loader Loader to use for retrieving policy-specific FGI values.
     * @exception InvalidMarkingException Thrown if marking data is not valid.
     */
    public void validate (MarkingLoader loader)
        throws InvalidMarkingException
    {
        if (loader == null) {
            loader = MarkingLoader.getInstance();
        }

        //Open graphs
        loader.validateValues(VALID_VALUES_COUNTRY_KEY, 3, trigraphs, "FGI country");
        loader.validateValues(VALID_VALUES_ORG_KEY, 4, tetragraphs, "FGI international organization");

        //Protected graph markings
        loader.validateValues(VALID_VALUES_COUNTRY_KEY, 3, protectedTrigraphs, "FGI country");
        loader.validateValues(VALID_VALUES_ORG_KEY, 4, protectedTetragraphs, "FGI international organization");
    }

    /** Returns a marking for the non-protected countries in the provided Collection. */
    public static FGIMarking valueOf (Collection openGraphs)
        throws IllegalArgumentException
    {
        // A null collection gives CONCEALED here. An empty one reaches the same result through the
        // two-argument form.
        if (openGraphs == null) {
            return CONCEALED;
        } else {
            return valueOf(openGraphs, null);
        }
    }

    /** Returns a marking for the open and protected countries in the provided Collections. */
    public static FGIMarking valueOf (Collection openGraphs, Collection protectedGraphs)
        throws IllegalArgumentException
    {
        // Null and empty are treated alike. With nothing on either side the shared CONCEALED
        // instance is returned, never a new empty marking.
        if ((openGraphs == null || openGraphs.isEmpty()) && (protectedGraphs == null || protectedGraphs.isEmpty())) {
            return CONCEALED;
        } else {
            // Empty collections become null so that this lookup uses the same key the constructor
            // stores.
            if (openGraphs != null && openGraphs.isEmpty()) {
                openGraphs = null;
            }
            if (protectedGraphs != null && protectedGraphs.isEmpty()) {
                protectedGraphs = null;
            }
            FGIMarking marking = (FGIMarking)cacheByCollections.get(openGraphs, protectedGraphs);
            if (marking == null) {
                marking = new FGIMarking(openGraphs, protectedGraphs);
            }
            return marking;
        }
    }

    /** Returns a marking for the provided country. */
    public static FGIMarking valueOf (CountryCode country)
    {
        if (country == null) {
            return CONCEALED;
        } else {
            return valueOf(country.getTrigraph());
        }
    }

    /** Returns a marking for the provided country trigraph. */
    public static FGIMarking valueOf (String graph)
    {
        if (graph == null) {
            return CONCEALED;
        } else {
            // This goes through the array and list forms, so a single graph is stored with a
            // one-element list as its key.
            return valueOf(new String[] { graph });
        }
    }

    /** Returns a marking for the provided trigraphs. */
    public static FGIMarking valueOf (Object[] array)
        throws IllegalArgumentException
    {
        if (array == null) {
            return CONCEALED;
        } else {
            return valueOf(Arrays.asList(array));
        }
    }

    /** Performs operations for this class from the command line. */
    public static void main (String[] args)
    {
        if (args.length == 1 && args[0].equalsIgnoreCase("-version")) {
            System.out.println(FGIMarking.class.getName() + " version \"" + VERSION + "\"");
        } else {
            System.out.println("Usage: java " + FGIMarking.class.getName() + " -version");
        }
    }
}
