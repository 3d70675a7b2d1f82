package fenronia.security.classification;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.SortedSet;
import java.util.StringTokenizer;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

import fenronia.util.StringUtils;

/**
 * Represents a marking that designates a compartment within the SI
 * compartment.
 */
@SuppressWarnings({"serial", "unchecked"})
public class GammaMarking extends SIMarkingCompartment
{
    /** The current version for this class. */
    public static final String VERSION = "8.0";

    /** The version of this class for serialization. */
    public static final long serialVersionUID = 2L;

    /** The marking tag. */
    public static final String TAG = "GA";

    /** The marking type. */
    public static final MarkingType TYPE = MarkingType.defineMarkingType(GammaMarking.class, TAG, SCIMarking.TYPE, false);

    /** The key used to retrieve the Gamma marking. */
    public static final String VALID_VALUES_GAMMA_KEY = "gamma";

    /** Used for caching markings. */
    private static final Map cache = new ConcurrentHashMap();


 	/** The identifiers associated with this marking. */
    protected SortedSet identifiers = new TreeSet();


    /** Creates a GAMMA marking using the specified identifiers. */
    protected GammaMarking (String identifierString)
    {
	// Parse out subcompartment identifers
	// then makes another call to constructor

	this(parseIdentifierString(identifierString));

    }
    /** Creates a GAMMA marking with the specified title, abbreviation and portion marking. */
    protected GammaMarking (String title, String abbreviation, String portionMarking)
    {
        super(TYPE, title, abbreviation, portionMarking);
		// Markings built this way have no subcompartments and are not cached.
		subCompartments = Collections.unmodifiableSortedSet(new TreeSet());

    }

    /**Creates a GAMMA marking using specified identifiers. */
    protected GammaMarking(Collection gammaSubCompartments)
    {
        super(TYPE, "GAMMA", "G", "G");

        // This is called on every construction. The three-argument constructor it may fall back on
        // never calls getGamma, so construction does not recurse.
        GammaMarking gamma = getGamma();

		subCompartments = new TreeSet();

		String identifier = null;

        if (gammaSubCompartments != null && !gammaSubCompartments.isEmpty())
        {


            Iterator it = gammaSubCompartments.iterator();

            while (it.hasNext())
            {
				identifier = (String)it.next();
			    // Identifiers are uppercased, so "abcd" and "ABCD" give the same subcompartment
			    // set.
			    subCompartments.add(identifier.toUpperCase());
			}

			//Generate based on compartments
			String identifierString = generateString(subCompartments);

            // Example: ["efgh", "abcd"] appends " ABCD EFGH" to the base GAMMA title, abbreviation
            // and portion marking. With no identifiers, the strings stay as the super call set
            // them.
            title = gamma.getTitle() + " " + identifierString;
            abbreviation = gamma.getAbbreviation() + " " + identifierString;
            portionMarking = gamma.getPortionMarking() + " " + identifierString;
		}

		//Make unmodifiable and cache
		subCompartments = Collections.unmodifiableSortedSet(subCompartments);
		// The key is the uppercased sorted set, compared by content. Any sorted set with the same
		// identifiers finds this marking.
		cache.put(subCompartments, this);
	}

	/** Combines the two GAMMA markings into one. */
	public static GammaMarking combine (GammaMarking first, GammaMarking second)
	{
		if ((first == null) && (second == null))
		{
			return null;
		}


		//Combine subcompartments

		SortedSet combinedGammaSubCompartments = new TreeSet();

		if (first != null)
		{
			// The TreeSet merges both sides without duplicates. {ABCD} and {ABCD, EFGH} give
			// {ABCD, EFGH}; two sides without subcompartments give the base GAMMA marking.
			combinedGammaSubCompartments.addAll(first.subCompartments);
		}

		if (second != null)
		{
			combinedGammaSubCompartments.addAll(second.subCompartments);
		}


		//Build up new marking
		return (GammaMarking)GammaMarking.valueOf(combinedGammaSubCompartments);

	}

	/** Converts an identifier string (like "ABCD EFGH") to a collection of identifiers. */
    protected static Collection parseIdentifierString (String identifierString)
    {
		//Identifiers are sorted and all uppercase
		identifierString = identifierString.toUpperCase();

		SortedSet identifiers = new TreeSet();
		// The string is split on whitespace. Example: "efgh  abcd" gives {ABCD, EFGH}.
		StringTokenizer st = new StringTokenizer(identifierString);
        while (st.hasMoreTokens()) {
            String identifier = st.nextToken();
            identifiers.add(identifier);
        }

		return identifiers;
    }

    /** Generates a string of identifiers from the specified collection. */
    protected static String generateString (Collection identifiers)
    {
		StringBuffer result = new StringBuffer();

		if (identifiers != null && !identifiers.isEmpty())
		{
			//Get sorted
		    SortedSet gammaSubCompartmentIdentifiers = new TreeSet(identifiers);

		    Iterator it = gammaSubCompartmentIdentifiers.iterator();

			while (it.hasNext()) {
				result.append((String)it.next());
				result.append(" ");
			}
		}

		// Trimming drops the trailing space. A null or empty collection gives "".
		return result.toString().trim().toUpperCase();
	}



    /**
     * Returns true if the specified object equals this object.
     */
    public boolean equals (Object obj)
    {
        if (obj == null) {
            return false;
        }

        // Make sure obj is a subcompartment marking.
        if (!(obj instanceof GammaMarking) && !(obj instanceof SIMarkingCompartment)) {
            return false;
        }

        // Use the super class to perform the continued equality tests.
        return super.equals(obj);
    }

    /**
     * Returns a hash code for this object.
     */
    public int hashCode ()
    {
        return super.hashCode();
    }



    /** Returns the base GAMMA marking. */
    public static GammaMarking getGamma()
    {
        GammaMarking marking =
            (GammaMarking)MarkingLoader.getInstance().getMarking(VALID_VALUES_GAMMA_KEY);
        // When the loader defines no base marking, a fresh uncached one is built on each call.
        if (marking == null) {
            marking = new GammaMarking("GAMMA", "G", "G");
        }
        return marking;
    }

    /** Returns the identifiers associated with this marking. */
    public SortedSet getIdentifiers ()
    {
        // Unmodifiable at creation.
        return subCompartments;
    }


    /** Parses the specified string and returns an gamma marking. */
    public static SIMarkingCompartment parse (String s)
        throws InvalidMarkingException
    {
        return parse(s, (Classifiable)null);
    }

    /** Parses the specified string and returns an gamma marking. */
    public static SIMarkingCompartment parse (String s, Classifiable docClass)
        throws InvalidMarkingException
    {
        MarkingLoader loader = MarkingLoader.getInstance();
        MarkingReader reader = loader.getMarkingReader(TYPE);
        GammaMarking marking = (GammaMarking)reader.parse(s, docClass);
        String message;
        if (marking == null) {
            message = "Not a GAMMA marking: " + s;
            throw new UnknownMarkingException(message);
        }
        // A parsed marking is returned only after validate passes.
        marking.validate(loader);
        return marking;
    }

    /**
     * Ensures that this marking is valid.
     * @param loader Loader to use for retrieving policy-specific GAMMA values.
     * @exception InvalidMarkingException Thrown if marking data is not valid.
     */
    public final void validate (MarkingLoader loader)
        throws InvalidMarkingException
    {
        if (loader == null) {
            loader = MarkingLoader.getInstance();
        }
        // Each identifier is checked against the loader's gamma values and must then be letters
        // only. The first failure throws.
        loader.validateValues(VALID_VALUES_GAMMA_KEY, 4, subCompartments, "GAMMA subcompartment identifier");

        Iterator it = subCompartments.iterator();
        while (it.hasNext()) {
            String identifier = (String)it.next();
            if (!StringUtils.containsOnlyLetters(identifier)) {
                String message = "Invalid GAMMA subcompartment identifier (not alpha only): " + identifier;
                throw new InvalidMarkingException(message);
            }

        }
    }

    /** Returns a unique marking for the specified title string. */
    public static SIMarkingCompartment valueOf (String s)
    {
        s = s.toUpperCase();
        // Any input starting with GAMMA loses its first five characters, and "G " loses its "G".
        // Example: "gamma abcd" and "G ABCD" both leave "ABCD". Other strings are taken as
        // identifiers as they stand.
        if (s.startsWith("GAMMA")) {
            s = s.substring(5).trim();
        } else if (s.equals("G")) {
            s = "";
        } else if (s.startsWith("G ")) {
            s = s.substring(1).trim();
        }

        if (s.length() == 0) {
            return getGamma();
        }

        SortedSet identifiers = new TreeSet();

        StringTokenizer st = new StringTokenizer(s);
        while (st.hasMoreTokens()) {
            String identifier = st.nextToken();
			identifiers.add(identifier);
        }
        return valueOf(identifiers);
    }

    /** Returns a unique marking for the specified subcompartment identifiers. */
    public static SIMarkingCompartment valueOf (Collection identifiers)
    {

		//If it's empty, just return the base GAMMA compartment

		if (identifiers.isEmpty()) {
			return getGamma();
		}

        //Check for existence in cache
		GammaMarking marking = (GammaMarking)cache.get(identifiers);

		// A List or other unsorted key only matches an equal collection of the same kind, so a
		// TreeSet copy is stored as well. Keys here are not uppercased: "abcd" and "ABCD" are
		// separate entries that map to equal markings.
		if (marking == null)
		{
			//Instances are cached under both the given collection and its sorted form,
			//so that either one gives a later cache hit.

			if (!(identifiers instanceof SortedSet))
			{
				SortedSet newCollection = new TreeSet();
				//We know that "cache.get(identifiers)" is already null
				newCollection.addAll(identifiers);

				//Now check to see if we've created a sorted set before
				marking = (GammaMarking)cache.get(newCollection);

				if (marking == null) {

					//Hasn't been created before, create and store identifiers key
					marking = new GammaMarking(identifiers);

					cache.put(identifiers, marking);
				}

				//Cache the sorted "version"
				cache.put(newCollection, marking);
			}
			else
			{
				//We know our object is actually a sorted set that hasn't been in the cache before.
				marking = new GammaMarking(identifiers);
				cache.put(identifiers, marking);
			}

		}

		return marking;
    }

    /** Performs operations for this class from the command line. */
    public static void main(String[] args) {
        if (args.length == 1 && args[0].equalsIgnoreCase("-version")) {
            System.out.println(GammaMarking.class.getName() + " version \"" + VERSION + "\"");
        } else {
            System.out.println("Usage: java " + GammaMarking.class.getName() + " -version");
        }
    }
}
