package fenronia.security.classification;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.SortedSet;
import java.util.StringTokenizer;
import java.util.TreeSet;

import fenronia.container.TwoKeyHashMap;
import fenronia.data.CountryCode;

/**
 * Represents a Joint ("//JOINT") classification marking (e.g.,
 * "//JOINT SECRET").
 */

public class JointClassificationMarking extends ClassificationMarking implements
		Comparable {

	/** The JOINT classification marking version */
	public static final String VERSION = "9.0";

	public static final long serialVersionUID = 2L;

	/** The JOINT classification marking tag ("JC") */
	public static final String TAG = "JC";

	/** The JOINT classification object */
	public static final MarkingType TYPE =
		MarkingType.defineMarkingType(
			JointClassificationMarking.class,
			TAG,
			ClassificationMarking.TYPE,
			true
		);

	/** The key for valid trigraphs (country codes) */
	public static final String VALID_VALUES_COUNTRY_KEY = "joint-country";

	/** The key for valid tetragraphs (organization codes) */
	public static final String VALID_VALUES_ORG_KEY = "joint-org";

	/** Caches JOINT portion and top-level markings.
	 */
	private static TwoKeyHashMap cache = new TwoKeyHashMap();

	/** The portion marking without trigraphs or tetragraphs */
	protected String portionMarkingWithoutGraphs;

	/** Contains tetragraphs (e.g., NATO). */
	protected SortedSet tetragraphs;

	/** Contains trigraphs (e.g., USA). */
	protected SortedSet trigraphs;

	/** Constructor
	 * @param level The classification level.
	 * @param graphs The trigraph and tetragraph "owners" of the document.
	 */
	protected JointClassificationMarking(
		ClassificationLevel level,
		Collection graphs)
		throws IllegalArgumentException {
		super(TYPE, "JOINT", level, null, null);
		this.level = level;
		// TreeSets keep the graphs sorted and free of duplicates, so the title does not depend on
		// the order the caller passed them in; "USA AUS CAN" becomes "AUS CAN USA".
		trigraphs = new TreeSet();
		tetragraphs = new TreeSet();
		// Place the trigraphs and tetragraphs into separate sets
		Iterator it = graphs.iterator();
		while (it.hasNext()) {
			Object obj = it.next();
			if (obj instanceof CountryCode) {
				trigraphs.add(((CountryCode) obj).getTrigraph());
			} else if (obj instanceof InternationalOrganization) {
				tetragraphs.add(
						((InternationalOrganization)obj).getTetragraph());
			} else if (obj instanceof String) {
				String graph = (String) obj;
				// Only the length decides the set: four characters make a tetragraph, and every
				// other length, valid or not, is filed as a trigraph. validate() checks the
				// lengths later.
				if (graph.length() == 4) {
					tetragraphs.add(graph);
				} else {
					trigraphs.add(graph);
				}
			} else {
				String message =
					"Invalid object for JOINT classification trigraph/tetragraph: " +
					obj.getClass().getName();
				throw new IllegalArgumentException(message);
			}
		}
		// This must run after both sets are filled, because the title, portion marking and
		// ownerProducer are all built from them.
		generateTitle();
		// Add to the cache
		graphs = new TreeSet(trigraphs);
		graphs.addAll(tetragraphs);
		cache.put(level, graphs, this);
	}

	/** Determines the lexical ordering of two JOINT markings. */
	public int compareTo(Object obj) {
		// A non-JOINT argument throws ClassCastException. The ordering follows the toString()
		// text, not the level's value.
		JointClassificationMarking that = (JointClassificationMarking) obj;
		return this.toString().compareTo(that.toString());
	}

	/** Determines whether this marking is equivalent to an object. */
	public boolean equals(Object obj) {
		if ((obj == null) || !(obj instanceof JointClassificationMarking))
			return false;
		JointClassificationMarking other = (JointClassificationMarking) obj;
		// Levels are compared by identity, so two markings are equal only when they hold the same
		// ClassificationLevel instance.
		return (
			this.level == other.level &&
			this.trigraphs.equals(other.trigraphs) &&
			this.tetragraphs.equals(other.tetragraphs));
	}

	/** Generates the JOINT title and portion markings.
     * This method is used internally and shouldn't be invoked by the user.
	 */
	protected void generateTitle() {
		StringBuffer sb = new StringBuffer();
        String trigraph;
        Iterator it = trigraphs.iterator();
        while (it.hasNext()) {
            trigraph = (String)it.next();
            sb.append(" ");
            sb.append(trigraph);
        }
        String tetragraph;
        it = tetragraphs.iterator();
        while (it.hasNext()) {
            tetragraph = (String)it.next();
            sb.append(" ");
            sb.append(tetragraph);
        }
		// sb puts a space before each graph, with all trigraphs before all tetragraphs whatever
		// their spelling. For SECRET with AUS, USA and NATO the title is "//JOINT SECRET AUS USA
		// NATO", and ownerProducer is " AUS USA NATO" with its leading space.
		title = "//JOINT " + level.getTitle() + sb;
		portionMarking = "//JOINT " + level.getPortionMarking() + sb;
		portionMarkingWithoutGraphs = "//JOINT " + level.getPortionMarking();
        ownerProducer = sb.toString();
	}

	/** Overrides the parent class method so that for JOINT, in some cases,
     * the trigraph/tetragraph is stripped from the JOINT marking.
     * E.g., "//JOINT SECRET USA AUS CAN" gets stripped to "//JOINT S"
     * if the document's classification marking is this same JOINT marking.
     */
	public String getPortionMarking(Classification docClassification) {
		if (docClassification != null) {
			ClassificationMarking cm =
				docClassification.getClassificationMarking();
			// The graphs are dropped only when the document marking equals this one. Any other
			// document classification gets the parent's portion marking.
			if (cm.equals(this)) {
				return portionMarkingWithoutGraphs;
			}
		}
		return super.getPortionMarking(docClassification);
	}

	/** Returns the tetragraphs, well, more accurately, an unmodifiable
	 * SortedSet containing the tetragraphs.  The tetragraphs are
	 * unmodifiable because this JointClassificationMarking object is
	 * immutable.
	 */
	public SortedSet getTetragraphs() {
		// This is a read-only view over the live set, not a copy.
		return Collections.unmodifiableSortedSet(tetragraphs);
	}

	/** Returns the trigraphs, well, more accurately, an unmodifiable
	 * SortedSet containing the trigraphs.  The trigraphs are
	 * unmodifiable because this JointClassificationMarking object is
	 * immutable.
	 */
	public SortedSet getTrigraphs() {
		return Collections.unmodifiableSortedSet(trigraphs);
	}

	/** Returns a hash code based on the level, trigraph(s) and tetragraph(s). */
	public int hashCode() {
		// This agrees with equals(): equal markings share the level and both sets, so they give
		// the same sum.
		return level.getValue()
			+ tetragraphs.hashCode()
			+ trigraphs.hashCode();
	}

	/** Determines whether the marking is releasable to a given country.
     * @param country The country code.
     * @return True if the document can be released to the indicated country;
     * false otherwise.
     */
    public boolean isReleasableTo(CountryCode country) {
        return isReleasableTo(country.getTrigraph());
    }

	/** Determines whether the marking is releasable to a given
        international organization.
     * @param intlOrg The international organization.
     * @return True if the document can be released to the indicated
     * organization; false otherwise.
     */
    public boolean isReleasableTo(InternationalOrganization intlOrg) {
        return isReleasableTo(intlOrg.getTetragraph());
    }

	/** Determines whether the marking is releasable to a given country or
        international organization.
         * @param graph The country or international organization tri/tetragraph.
         * @return True if the document can be released to the indicated country;
         * false otherwise.
         */
    public boolean isReleasableTo(String graph) {
        return isReleasableTo(graph, null);
    }

	/** Determines whether the marking is releasable to a given country or
	 * international organization.
     * @param graph The country or international organization tri/tetragraph.
     * @param loader The marking loader
     * @return True if the document can be released to the indicated country;
     * false otherwise.
     */
    public boolean isReleasableTo(String graph, MarkingLoader loader) {
        // The loader is only used for the tetragraph membership lookup below.
        if (loader == null) {
            loader = MarkingLoader.getInstance();
        }
        // Check for the trigraph
        if (trigraphs.contains(graph)) {
            return true;
        }
        // Check for the tetragraph
        if (tetragraphs.contains(graph)) {
            return true;
        }
        if (!tetragraphs.isEmpty()) {
            // See if the graph is a member of a tetragraph
            String orgName;
            InternationalOrganization org;
            Iterator it = tetragraphs.iterator();
            while (it.hasNext()) {
                orgName = (String)it.next();
                // Tetragraphs are visited in sorted order. An unrecognized one throws
                // MarkingLoadError, even if a later organization would have matched.
                org = loader.getInternationalOrganization(orgName);
                if (org == null) {
                    String message = "Cannot determine releasability " +
                    "because the marking loader does not recognize '" +
                    orgName + " as a valid international organization" +
                    " tetragraph!";
                    throw new MarkingLoadError(message);
                } else {
                    if (org.isMember(graph)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

	/** Parses a JOINT classification marking.
	 *
	 * @param  s  The object to be parsed.
	 * @return  The marking represented by the object.
	 * @throws  InvalidMarkingException  if the object represents a JOINT
	 * 		classification marking but is invalid.
	 * @throws  UnknownMarkingException  if the object does not represent a
	 * 		JOINT classification marking.
	 */
	public static ClassificationMarking parse(String s)
		throws InvalidMarkingException {
		// The cast picks the Classifiable overload with no document classification.
		return parse(s, (Classifiable) null);
	}

	/** Parses a JOINT classification marking.
	 *
	 * @param  s  The object to be parsed.
	 * @param  docClass The document classification.
	 * @return  The marking represented by the object.
	 * @throws  InvalidMarkingException  if the object represents a JOINT
	 * 		classification marking but is invalid.
	 * @throws  UnknownMarkingException  if the object does not represent a
	 * 		JOINT classification marking.
	 */
	public static ClassificationMarking parse(
		String s,
		Classifiable docClass)
		throws InvalidMarkingException {
		MarkingLoader loader = MarkingLoader.getInstance();
		MarkingReader reader = loader.getMarkingReader(TYPE);
		ClassificationMarking marking =
			(ClassificationMarking) reader.parse(s, docClass);
		// A null from the reader means the text is not JOINT at all, which is reported as
		// UnknownMarkingException, not InvalidMarkingException.
		if (marking == null) {
			String message = "Not a JOINT classification marking: " + s;
			throw new UnknownMarkingException(message);
		}
		// Parsed markings are validated here. The valueOf methods do not call validate().
		marking.validate(loader);
		return marking;
	}

	/** Ensures that the tri/tetra-graphs are valid. */
	public void validate(MarkingLoader loader) throws InvalidMarkingException {
		// Ensure trigraphs and tetragraphs are valid
		if (loader == null) {
			loader = MarkingLoader.getInstance();
		}
		// Trigraphs are checked as length 3 against the country key, tetragraphs as length 4
		// against the organization key.
		loader.validateValues(
			VALID_VALUES_COUNTRY_KEY,
			3,
			trigraphs,
			"JOINT classification marking trigraph");
		loader.validateValues(
			VALID_VALUES_ORG_KEY,
			4,
			tetragraphs,
			"JOINT classification marking tetragraph");
		// At least two owners are needed in total. USA alone fails; USA with NATO passes.
		if ((trigraphs.size() + tetragraphs.size()) < 2) {
			String message =
				"JOINT markings must have at least two countries/international organizations!";
			throw new InvalidMarkingException(message);
		}
        // When the base country is a co-owner, the level must be a base level
        CountryCode baseCountry = loader.getBaseCountry();
        // The base-country rule applies only when the loader defines a base country.
        if (baseCountry != null) {
            String baseTrigraph = baseCountry.getTrigraph();
            if (trigraphs.contains(baseTrigraph) && !level.isBase()) {
                String message = "JOINT " + level.getTitle() +
                    " may not be used when " + baseTrigraph +
                    " is one of the co-owners!";
				throw new InvalidMarkingException(message);
            }
        }
	}

	/** Generates a JointClassificationMarking object given a level and
	 * countries marking values.
	 *
	 * @param  level  The classification level.
     * @param  graphs The set of trigraphs and/or tetragraphs or international
     *  organization objects.
	 * @return  The marking object for the JOINT classification marking.
	 * @throws IllegalArgumentException   if the specified marking is not a valid
     * organization or country.
	 */
	public static JointClassificationMarking valueOf(
		ClassificationLevel level,
		Collection graphs)
		throws IllegalArgumentException {
        // Convert any international organization and/or country code objects
        // to tetragraphs and/or trigraphs
		SortedSet cacheGraphs = new TreeSet();
		// Objects are turned into plain strings so the lookup key matches the key the constructor
		// stores. The sorted set also drops duplicates.
		Iterator it = graphs.iterator();
		while (it.hasNext()) {
			Object item = it.next();
			if (item instanceof CountryCode) {
				cacheGraphs.add(((CountryCode) item).getTrigraph());
			} else if (item instanceof InternationalOrganization) {
				cacheGraphs.add(((InternationalOrganization) item).getTetragraph());
			} else if (item instanceof String) {
				cacheGraphs.add(item);
			} else {
				String message =
					"Invalid object for JOINT classification trigraph/tetragraph: " +
					item.getClass().getName();
				throw new IllegalArgumentException(message);
			}
		}
		// Get the cached value, if any
		JointClassificationMarking marking =
			(JointClassificationMarking) cache.get(level, cacheGraphs);
		if (marking == null) {
			// The constructor adds the new instance to the cache itself.
			marking = new JointClassificationMarking(level, cacheGraphs);
		}
        return marking;
	}

	/** Generates a JointClassificationMarking object given a level and
	 * country code object values.
	 *
	 * @param  level  The classification level.
     * @param  graphs The trigraph and/or tetragraph string values.
	 * @return  The marking object for the JOINT classification marking.
	 * @throws IllegalArgumentException   if the specified marking is not a valid
     * organization or country.
	 */
	public static JointClassificationMarking valueOf(
		ClassificationLevel level,
		Object[] graphs)
		throws IllegalArgumentException {
		// Arrays.asList wraps the array without copying. valueOf copies the graphs into its own
		// set before using them.
		return valueOf(level, Arrays.asList(graphs));
	}

	/** Generates a JointClassificationMarking object given a marking string.
	 *
	 * @param  str The JOINT classification marking string: a classification
     * level followed by trigraphs/tetragraphs, such as SECRET USA GBR
     * (the "//JOINT " prefix is optional).
	 * @return  The marking object for the JOINT classification marking, or
     * null if no level or no trigraph/tetragraph is found.
	 */
	public static JointClassificationMarking valueOf(String str) {
		// Uppercasing first lets lower-case input match the level titles and graphs.
		str = str.toUpperCase();
		// The prefix is only stripped when something follows it, so a bare "//" or "JOINT" is left
		// in place.
		if (str.startsWith("//") && str.length() > 2) {
			str = str.substring(2).trim();
		}
		if (str.startsWith("JOINT") && str.length() > 5) {
			str = str.substring(5).trim();
		}
		ClassificationLevel level = null;
		// See if the string starts with a classification level
		List levels = MarkingLoader.getInstance().getClassificationLevels();
		ClassificationLevel levelToCheck;
		String levelString;
		// The first level in list order whose title or portion marking starts the string wins. The
		// title is tried before the portion marking, so "SECRET USA GBR" and "S USA GBR" can both
		// resolve.
		for (int i = 0; i < levels.size(); i ++) {
			levelToCheck = (ClassificationLevel)levels.get(i);
			levelString = levelToCheck.getTitle();
			if (str.startsWith(levelString)) {
				level = levelToCheck;
				str = str.substring(levelString.length()).trim();
				break;
			} else {
				levelString = levelToCheck.getPortionMarking();
				if (str.startsWith(levelString)) {
					level = levelToCheck;
					str = str.substring(levelString.length()).trim();
					break;
				}
			}
		}
		if (level == null) {
			return null;
		}
		// What's left over is the list of marking values
		StringTokenizer tokenizer = new StringTokenizer(str, " \t");
		List graphs = new ArrayList();
		while (tokenizer.hasMoreTokens()) {
			graphs.add(tokenizer.nextToken());
		}
		// A level with no graphs returns null instead of throwing. A single graph still builds a
		// marking, because the two-owner rule lives in validate().
		if (graphs.isEmpty()) {
			return null;
		}
		return valueOf(level, graphs);
	}

	/** This method is called from the command-line with a "-version" parameter
	 * to report the version.
	 * @param args The input arguments.
	 */
	public static void main(String[] args) {
		if ((args.length == 1) && args[0].equalsIgnoreCase("-version")) {
			System.out.println(JointClassificationMarking.class.getName() +
				" version \"" + VERSION + "\"");
		} else {
			System.out.println("Usage: java " + JointClassificationMarking.class.getName() +
				" -version");
		}
	}
}
