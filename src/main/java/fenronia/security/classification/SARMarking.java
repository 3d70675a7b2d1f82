package fenronia.security.classification;

import java.util.HashMap;
import java.util.Map;

/**
 * This subclass of Marking identifies a program that requires a secret need to
 * know and access approval. Each SAR marking has an identifier that defines the
 * marking and a graph identifier that can be used to distinguish among portions
 * of a document.
 */
public class SARMarking extends SimpleMarking implements Marking, Comparable {

	public static final String VERSION = "9.0";

	/** SerialVersionUID */
	public static final long serialVersionUID = 4478762751568815608L;

	/** The marking type tag for the SARMarking marking type. */
	public static final String TAG = "SA";

	/** MarkingType for SAR markings */
	public final static MarkingType TYPE = MarkingType.defineMarkingType(SARMarking.class, TAG, false);

	/** The marking abbreviation. */
	public static final String SAR = "SAR";

	/** The marking full title */
	public static final String SPECIAL_ACCESS_REQUIRED = "SPECIAL ACCESS REQUIRED";

	/**
	 * This static member defines the cache used by valueOf for rapid resolution of
	 * static members. It is keyed by upper-case identifier and graph.
	 */
	private static Map cache = new HashMap();

	/** The program identifier */
	protected String identifier;

	/**
	 * An expression that is concatenated with program identifier to distinguish
	 * among portions of a single document.
	 */
	protected String graph;

	/**
	 * This constructor is protected to prevent instances of the class from being
	 * created directly; it can still be subclassed.
	 * 
	 * @param identifier A mandatory string that uniquely identifies the marking.
	 * @param graph      A string that qualifies the marking within a document.
	 */
	protected SARMarking(String identifier, String graph) {
		// The title is "SPECIAL ACCESS REQUIRED-" plus the identifier. The abbreviation and
		// portion marking are both "SAR-" plus the graph, so graph XYZ gives SAR-XYZ.
		super(TYPE, SPECIAL_ACCESS_REQUIRED + '-' + identifier, SAR + '-' + graph, SAR + '-' + graph);

		this.identifier = identifier;
		this.graph = graph;

		// The identifier and the graph share one key space in the cache. A later put with the same
		// upper-case key replaces the earlier entry. Every instance, including subclass instances,
		// is cached when it is constructed.
		SARMarking.cache.put(this.identifier.toUpperCase(), this);
		SARMarking.cache.put(this.graph.toUpperCase(), this);
	}

	/**
	 * This method compares two instances on the basis of their identifiers.
	 * 
	 * @param object An Object to compare with this instance.
	 * @return a negative integer, zero, or a positive integer as this instance is
	 *         less than, equal to, or greater than the object argument.
	 */
	public int compareTo(Object object) {
		SARMarking other = (SARMarking) object;
		// Compares identifiers only, and the comparison is case-sensitive. A non-SAR argument
		// throws ClassCastException.
		return identifier.compareTo(other.identifier);
	}

	static public SARMarking defineMarking(String identifier, String graph) throws MarkingLoadError {
		// The default alias is "sar-" followed by the lower-case graph. A null graph throws
		// NullPointerException.
		String alias = "sar-" + graph.toLowerCase();

		return defineMarking(identifier, graph, alias, null);
	}

	static public SARMarking defineMarking(String identifier, String graph, String alias) throws MarkingLoadError {
		return defineMarking(identifier, graph, alias, null);
	}

	/**
	 * This static method is used to create and register a new SAR marking
	 * definition. It looks to see if a marking with the same alias has already
	 * been defined. If so, and it is consistent with the input arguments, this
	 * instance is returned. If not, an error is raised.
	 * 
	 * @param identifier The marking identifier.
	 * @param graph      The graph identifier.
	 * @param alias      The alias for the marking abbreviation. This is required.
	 * @param loader     The MarkingLoader instance to use.
	 * @return a SARMarking with the specified identifiers and optionally the
	 *         specified aliases.
	 * @throws MarkingLoadError If a SAR marking with the same aliases, but
	 *                          inconsistent string values had already been defined
	 *                          or a marking with the same identifier, but
	 *                          inconsistent alias(es) or graph has already been
	 *                          defined.
	 */
	static public SARMarking defineMarking(String identifier, String graph, String alias, MarkingLoader loader)
			throws MarkingLoadError {
		// first make sure we have a MarkingLoader to use
		if (loader == null)
			loader = MarkingLoader.getInstance();

		// test to see if we've already registered this marking alias
		SARMarking marking = (SARMarking) loader.getMarking(TYPE, alias);
		// When the alias is already known, identifier and graph must match it ignoring case. If
		// they do, the existing instance is returned and no new marking is created.
		if (marking != null) {
			if (!marking.getIdentifier().equalsIgnoreCase(identifier)) {
				String message = "A SAR marking with the same alias but a different" + " identifier has already been defined: "
						+ marking;
				throw new MarkingLoadError(message);
			}

			if (!marking.getGraph().equalsIgnoreCase(graph)) {
				String message = "A SAR marking with the same alias but a different"
						+ " graph has already been defined: " + marking;
				throw new MarkingLoadError(message);
			}
		} else {
			// the alias has not already been defined

			// test to see if we've already registered this identifier
			marking = (SARMarking) SARMarking.cache.get(identifier.toUpperCase());
			String registeredAlias = loader.getAlias(marking);
			if (marking != null) {
				// Unlike the alias branch above, the graph is compared case-sensitively here.
				if (!marking.getGraph().equals(graph)) {
					String message = "A SAR marking with the same identifier but a " + "different graph has already been defined: "
							+ marking;
					throw new MarkingLoadError(message);
				}

				if (registeredAlias != null && !alias.equalsIgnoreCase(registeredAlias)) {
					String message = "A SAR marking with the same identifier but a " + "different alias has already been defined: "
							+ registeredAlias;
					throw new MarkingLoadError(message);
				}
			}

			// test to see if we've already registered this graph
			marking = (SARMarking) SARMarking.cache.get(graph.toUpperCase());
			if (marking != null) {
				// The identifier is compared case-sensitively here.
				if (!marking.getIdentifier().equals(identifier)) {
					String message = "A SAR marking with the same identifier but a " + "different graph has already been defined: "
							+ marking;
					throw new MarkingLoadError(message);
				}

				if (registeredAlias != null && !alias.equalsIgnoreCase(registeredAlias)) {
					String message = "A SAR marking with the same graph but a " + "different alias has already been defined: "
							+ registeredAlias;
					throw new MarkingLoadError(message);
				}
			}

			// we are good to go, lets create the marking
			marking = new SARMarking(identifier, graph);
			loader.addMarking(marking, alias);
		}

		return marking;
	}

	/**
	 * This method determines if this SARMarking equals another object. Two
	 * instances of equal types are considered to be equal if their identifiers are
	 * equal and if their graphs are equal.
	 * 
	 * @param object A Object that may be equal to this SARMarking.
	 * @return true if this object equals the argument.
	 */
	public boolean equals(Object object) {
		// Identifier and graph are both compared case-sensitively. hashCode uses only the
		// identifier, which stays consistent with this.
		if (!(object != null && object instanceof SARMarking))
			return false;

		SARMarking other = (SARMarking) object;
		return identifier.equals(other.identifier) && graph.equals(other.graph);
	}

	/**
	 * This method returns the graph associated with this marking.
	 * 
	 * @return the distinguishing graph associated with this marking.
	 */
	public String getGraph() {
		return graph;
	}

	/**
	 * This method returns the distinguished identifier of this marking. The
	 * identifier will not be abbreviated.
	 * 
	 * @return the non-abbreviated identifier for this marking.
	 */
	public String getIdentifier() {
		return identifier;
	}

	/**
	 * This method returns a hashCode for this SARMarking. Objects that are equal,
	 * according to the equals method return the same hashcode.
	 * 
	 * @return the hash code of the identifier.
	 */
	public int hashCode() {
		return identifier.hashCode();
	}

	/**
	 * This static method parses an input string to determine if it describes a SAR
	 * marking.
	 * 
	 * @param input The input String to be parsed
	 * @return a SARMarking if the string could be parsed.
	 * @exception InvalidMarkingException if input could not be parsed into a SAR
	 *                                    marking.
	 */
	static public SARMarking parse(String input) throws InvalidMarkingException {
		return SARMarking.parse(input, (Classifiable) null);
	}

	/**
	 * This static method parses an input string to determine if it describes a SAR
	 * marking.
	 * 
	 * @param input    The input String to be parsed
	 * @param docClass An optional Classifiable active when input is parsed.
	 * @return a SARMarking if the string could be parsed.
	 * @exception InvalidMarkingException if input could not be parsed into a SAR
	 *                                    marking.
	 */
	static public SARMarking parse(String input, Classifiable docClass) throws InvalidMarkingException {
		MarkingLoader loader = MarkingLoader.getInstance();
		MarkingReader reader = loader.getMarkingReader(TYPE);

		// The reader returns null for unrecognised input, which is reported as
		// UnknownMarkingException. Otherwise the marking is validated against the same loader.
		SARMarking marking = (SARMarking) reader.parse(input, docClass);
		if (marking == null) {
			String message = "Not a SAR marking: " + input;
			throw new UnknownMarkingException(message);
		}

		marking.validate(loader);

		return marking;
	}

	/**
	 * This method returns a String representation of this marking. It is equivalent
	 * to a call to getAbbreviation. For SAR markings this method returns SAR-XYZ
	 * where XYZ represents the graph.
	 * 
	 * @return a String representation of this marking.
	 */
	public String toString() {
		return getAbbreviation();
	}

	/**
	 * This static method uses the static markings cache to return the SARMarking
	 * that corresponds to input.
	 * 
	 * @param input A String that should have the same value as the identifier or
	 *              graph value of a SAR marking.
	 */
	public static SARMarking valueOf(String input) {
		// set the uc value, and strip any leading 'SAR' or 'SPECIAL ACCESS
		// REQUIRED'
		String uc = input.toUpperCase();
		// The "SAR" prefix is tested first. Either prefix is removed, then surrounding whitespace
		// and one leading hyphen. For example, "sar - xyz" becomes "XYZ", which matches a graph
		// key. Returns null when there is no match, and a null input throws NullPointerException.
		if (uc.startsWith(SAR))
			uc = uc.substring(SAR.length());
		else if (uc.startsWith(SPECIAL_ACCESS_REQUIRED))
			uc = uc.substring(SPECIAL_ACCESS_REQUIRED.length());

		// trim ws and a possible leading '-'
		uc = uc.trim();
		if (uc.startsWith("-"))
			uc = uc.substring(1);
		uc = uc.trim();

		return (SARMarking) SARMarking.cache.get(uc);
	}

	/**
	 * Function main prints out VERSION.
	 * 
	 * @param args
	 * 
	 */
	public static void main(String args[]) {
		if (args.length == 1 && args[0].equalsIgnoreCase("-version"))
			System.out.println(SARMarking.class.getName() + " version \"" + VERSION + "\"");
		else
			System.out.println("Usage: java " + SARMarking.class.getName() + " -version");
	}

}
