package fenronia.security.classification;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;
import java.util.StringTokenizer;
import java.util.TreeSet;

import fenronia.data.CountryCode;

/**
 * A REL TO marking. It holds trigraphs and tetragraphs and compares by the countries they expand
 * to.
 */
public class ReleaseToMarking extends CountryCodeMarking {

public static final long serialVersionUID = 2L;

/** The tag for this type of marking is <code>RT</code>. */
public static final String TAG = "RT";

/**
* The marking type, with {@link CountryCodeMarking#TYPE} as its parent.
*/
public static final MarkingType TYPE =
	MarkingType.defineMarkingType(ReleaseToMarking.class, TAG,
		CountryCodeMarking.TYPE, true);

/**
* The {@link MarkingLoader}'s <code>valid-values</code> property type
* for countries <code>"rel-country"</code>.
*/
public static final String VALID_VALUES_COUNTRY_KEY = "rel-country";

/**
* The {@link MarkingLoader}'s <code>valid-values</code> property type
* for organization's <code>"rel-org"</code>.
*/
public static final String VALID_VALUES_ORG_KEY = "rel-org";

public static final String PREFIX_TITLE = "AUTHORIZED FOR RELEASE TO ";

public static final String PREFIX = "REL TO ";

/**
* Cached set of all trigraphs and tetragraphs.
*/
protected SortedSet allCountries = null;
/**
 * Filled by every constructor and never reset. equals and hashCode read it, so later changes to
 * trigraphs or tetragraphs are not reflected.
 */
private SortedSet allExpanded = null;

/** List of the known {@link InternationalOrganization}s of this marking.
*/
protected List internationalOrgs = new ArrayList();

/**
 * Static, so enabling debug output affects every instance.
 */
static boolean debugEnabled = false;

/**
* Constructs a marking from a list of graphs; the first graph is the
* owner/producer.
* @param graphs Trigraphs, tetragraphs, country codes or organizations.
*/
protected ReleaseToMarking(List graphs) 
	throws IllegalArgumentException {
	this(graphs, null);
}


/**
* Constructs a marking from a list of graphs; the first graph is the
* owner/producer.
* @param graphs Trigraphs, tetragraphs, country codes or organizations.
* @param loader The loader to use; the default loader if <tt>null</tt>.
*/
protected ReleaseToMarking(List graphs,
MarkingLoader loader) 
	throws IllegalArgumentException {
	super(TYPE);

	List trigraphsList = new ArrayList();
	List tetragraphsList = new ArrayList();

	for (Iterator it = graphs.iterator(); it.hasNext(); ) {
		
		// Make this method work for both CountryCode and 
		// InternationalOrganizations as well as Strings
		Object obj = it.next();
		String graph;
		if (obj instanceof CountryCode) {
			graph = ((CountryCode)obj).getTrigraph();
			trigraphsList.add(graph);
		}
		else if (obj instanceof InternationalOrganization) {
			graph = ((InternationalOrganization)obj).getTetragraph();
			tetragraphsList.add(graph);
		}
		else if (obj instanceof String) {
			graph = (String)obj;
			// Any string whose length is not exactly four is filed as a trigraph.
			if (graph.length() == 4) {
				tetragraphsList.add(graph);
			}
			else {
				trigraphsList.add(graph);
			}
		}
		else {
			// A null element also lands here, and obj.getClass() then throws NullPointerException.
			String message = "Invalid object for REL TO collection: " +
				obj.getClass().getName();
			throw new IllegalArgumentException(message);
		} // if-else
		// The first element of the list becomes owner/producer, whatever its kind.
		if (ownerProducer == null) {
			ownerProducer = graph;
		} // if
	} // for
	
	 /* Now put them in order by expanding tetragraphs that we can, but
	* leaving others alone.
	*/
	addTrigraphs(trigraphsList);
	// Both sets must be filled before mergeTrigraphs. The expanded cache is built after merging,
	// so it sees the final sets.
	addTetragraphs(tetragraphsList, loader);
	// Drops trigraphs already covered by a listed organization. For example, if an organization
	// lists GEN as a member, GEN leaves the trigraphs unless GEN is the owner/producer.
	mergeTrigraphs(loader);

	// Cache the expanded set used by equals.
	getAllExpanded(loader);

	generateTitle();
	if (debugEnabled) {
		System.out.println("tetagraphs = " + tetragraphs.toString());
		System.out.println("trigraphs = " + trigraphs.toString());
		System.out.println("internationalOrgs = " +
			internationalOrgs.toString());
	}
} // ReleaseToMarking(List)


/**
* Constructs a marking from an array of graphs; the first graph is the
* owner/producer.
* @param graphs Trigraphs, tetragraphs, country codes or organizations.
*/
protected ReleaseToMarking(Object[] graphs
) 
	throws IllegalArgumentException {
	this(Arrays.asList(graphs), null);
}



/**
* Constructs a marking from an array of graphs; the first graph is the
* owner/producer.
* @param graphs Trigraphs, tetragraphs, country codes or organizations.
* @param loader The loader to use; the default loader if <tt>null</tt>.
*/
protected ReleaseToMarking(Object[] graphs,
MarkingLoader loader) 
	throws IllegalArgumentException {
	this(Arrays.asList(graphs), loader);
}


/**
* Constructs a marking from a space or comma separated list of graphs;
* the first graph is the owner/producer.
* @param graphs The graphs.
*/
protected ReleaseToMarking(String graphs) {
	this (graphs, null);
}

/**
* Constructs a marking from a space or comma separated list of graphs;
* the first graph is the owner/producer.
* @param graphs The graphs.
* @param loader The loader to use; the default loader if <tt>null</tt>.
*/
protected ReleaseToMarking(String graphs,
MarkingLoader loader) {
	super(TYPE);
	List trigraphs = new ArrayList();
	List tetragraphs = new ArrayList();
	
	// Spaces and commas both separate graphs, so "GEN,FRG DUT" gives three graphs.
	StringTokenizer tokenizer = new StringTokenizer(graphs, " ,");
	while (tokenizer.hasMoreTokens()) {
		String graph = tokenizer.nextToken();
		if (graph.length() == 4) {
			tetragraphs.add(graph);
		} else {
			trigraphs.add(graph);
		} // if
		if (ownerProducer == null) {
			ownerProducer = graph;
		} // if
	} // while
	
	
	/* Now put them in order by expanding tetragraphs that we can, but
	* leaving others alone.
	*/
	addTrigraphs(trigraphs);
	addTetragraphs(tetragraphs, loader);
	mergeTrigraphs(loader);

	// Cache the expanded set used by equals.
	getAllExpanded(loader);

	generateTitle();
	if (debugEnabled) {
		System.out.println("tetagraphs = " + this.tetragraphs.toString());
		System.out.println("trigraphs = " + this.trigraphs.toString());
		System.out.println("internationalOrg s= " +
			internationalOrgs.toString());
	}
} // ReleaseToMarking(String)


/**
* Constructs a marking from a set of graphs and an owner/producer.
* @param graphs Trigraphs, tetragraphs, country codes or organizations.
* @param ownerProducer The owner/producer.
*/
public ReleaseToMarking(SortedSet graphs,
String ownerProducer) 
	throws IllegalArgumentException {
	this(graphs, ownerProducer, null);
	}

/**
 * A sorted set loses the caller's order, so owner/producer is passed in rather than taken from the
 * first graph.
 */
public ReleaseToMarking(SortedSet graphs,
String ownerProducer, MarkingLoader loader) 
	throws IllegalArgumentException {
	super(TYPE);
	// Set before mergeTrigraphs so the owner/producer trigraph is protected from removal.
	this.ownerProducer = ownerProducer;
	List trigraphs = new ArrayList();
	List tetragraphs = new ArrayList();
	
	for (Iterator it = graphs.iterator(); it.hasNext(); ) {
		// Make this method work for both CountryCode and 
		// InternationalOrganizations as well as Strings
		Object obj = it.next();
		String graph;
		if (obj instanceof CountryCode) {
			graph = ((CountryCode)obj).getTrigraph();
			trigraphs.add(graph);
		}
		else if (obj instanceof InternationalOrganization) {
			graph = ((InternationalOrganization)obj).getTetragraph();
			tetragraphs.add(graph);
		}
		else if (obj instanceof String) {
			graph = (String)obj;
			if (graph.length() == 4) {
				tetragraphs.add(graph);
			}
			else {
				trigraphs.add(graph);
			}
		}
		else {
			String message = "Invalid object for REL TO collection: " +
				obj.getClass().getName();
			throw new IllegalArgumentException(message);
		} // if-else
	}
	
	
	/* Now put them in order by expanding tetragraphs that we can, but
	* leaving others alone.
	*/
	addTrigraphs(trigraphs);
	addTetragraphs(tetragraphs, loader);
	mergeTrigraphs(loader);

	getAllExpanded(loader);
	generateTitle();
	if (debugEnabled) {
		System.out.println("tetagraphs = " + this.tetragraphs.toString());
		System.out.println("trigraphs = " + this.trigraphs.toString());
		System.out.println("internationalOrgs = " +
			internationalOrgs.toString());
	}
} // ReleaseToMarking(SortedSet)


/**
 * Organizations the loader does not know are silently skipped here and not added to
 * internationalOrgs.
 */
private void mergeTrigraphs(MarkingLoader loader) {
	if (loader == null) {
		loader =
			MarkingLoader.getInstance();
	} // if

	for (Iterator it = tetragraphs.iterator(); it.hasNext(); ) {
		String orgName = (String)it.next();

		InternationalOrganization org = loader.getInternationalOrganization(
			orgName);
		if (org != null) {
			internationalOrgs.add(org);
	
			for (Iterator it2 = trigraphs.iterator(); it2.hasNext(); ) {
				String country = (String)it2.next();
				
				if (org.isMember(country)) {
					// Make sure this isn't the owner/producer
					if (!country.equals(ownerProducer)) {
						it2.remove();
					}
				}
			} // for trigraphs
		} // if
	} // for tetragraphs
} // mergeTrigraphs


/**
 * Returns the cached set once built. The loader given on the first call decides the expansion for
 * the life of the object.
 */
private SortedSet getAllExpanded(MarkingLoader loader) {
	if (allExpanded != null) {
		return allExpanded;
	}
	if (loader == null) {
		loader =
			MarkingLoader.getInstance();
	} // if

	allExpanded = new TreeSet();
	allExpanded.addAll(trigraphs);
	for (Iterator it = tetragraphs.iterator(); it.hasNext(); ) { 
		String orgName = (String)it.next();

		InternationalOrganization org = loader.getInternationalOrganization(
			orgName);
		// An unknown tetragraph, or one whose member list is empty, stays as the tetragraph itself
		// in the expanded set.
		if (org != null && !org.getMemberCountries().isEmpty()) {
			allExpanded.addAll(org.getMemberCountries());
		}
		else {
			// An unknown tetragraph, or one without member countries,
			// is kept as the tetragraph itself.
			allExpanded.add(orgName);
		} // if
	} // for tetragraphs

	return allExpanded;
} // getAllExpanded


private SortedSet getAllExpanded() {
	return getAllExpanded(null);
}


/**
* Adds the given tetragraphs or international organizations.
* @param c The tetragraphs or organizations; may be <tt>null</tt>.
* @param loader The marking loader.
*/
@Override
protected void addTetragraphs(Collection c,
MarkingLoader loader) 
	throws IllegalArgumentException {

	// A null collection is ignored.
	if (c != null) {
		for (Iterator it = c.iterator(); it.hasNext(); ) {
			
			// Make this method work for both
			// this tetragraphs as well as InternationalOrganizations
			Object obj = it.next();
			String tetragraph;
			if (obj instanceof String) {
				tetragraph = (String)obj;
			}
			else if (obj instanceof InternationalOrganization) {
				tetragraph = ((InternationalOrganization)obj).getTetragraph();
			}
			else {
				String message = "Invalid object for REL TO collection: " +
				obj.getClass().getName();
				throw new IllegalArgumentException(message);
			} // if-else
			// Neither the allExpanded nor the allCountries cache is reset here.
			tetragraphs.add(tetragraph);

		} // for
	} // if
} // addtetragraphs


/**
* Returns whether the given object is a REL TO marking releasable to the
* same countries.
*/
@Override
	public boolean equals(Object obj) {
	if (obj != null && obj instanceof ReleaseToMarking) {
		ReleaseToMarking other = (ReleaseToMarking)obj;

		/* If the graphs differ, tetragraphs are expanded out to
		* trigraphs and the expanded sets are compared.
		*/
		boolean trigraphsEqual = super.equals(other);
		boolean tetragraphsEqual = tetragraphs.equals(other.tetragraphs);

		// Identical graph sets are equal without consulting the loader.
		if (trigraphsEqual && tetragraphsEqual) {
			if (debugEnabled) {
				System.out.println("trigraphs and tetragraphs are eqaul");
			}
			return true;
		}
		else if (trigraphsEqual == false && tetragraphs.size() == 0 &&
			other.tetragraphs.size() == 0) {
			// With no tetragraphs on either side nothing can expand, so differing trigraphs mean
			// unequal.
			if (debugEnabled) {
				System.out.println("trigraphs not equal, " +
					"tetragraphs size is 0");
			}
			return false;
		}
		else {

			// For example, REL TO GEN plus a tetragraph whose members are FRG and GEN equals REL
			// TO GEN, FRG, since both expand to {FRG, GEN}.
			Set theseCountries = getAllExpanded();
			Set otherCountries = other.getAllExpanded();

			if (debugEnabled) {
				System.out.println("theseCountries, size = " +
					theseCountries.size() + " list = " +
					theseCountries.toString());
				System.out.println("otherCountries, size = " +
					otherCountries.size() + " list = " +
					otherCountries.toString());
			}

			return theseCountries.equals(otherCountries);
		}

	}
	
	return false;
} // equals


@Override
protected void generateTitle() {
	// The owner/producer always comes first and is skipped in the lists below. If the trigraphs
	// iterate DUT, FRG, GEN with owner GEN, the result is "REL TO GEN, DUT, FRG".
	StringBuilder sb = new StringBuilder();

	for (Iterator it = trigraphs.iterator(); it.hasNext(); ) {
		String trigraph = (String)it.next();
		if (!trigraph.equals(ownerProducer)) {
			sb.append(", ");
			sb.append(trigraph);
		} // if
	}
	for (Iterator it = tetragraphs.iterator(); it.hasNext(); ) {
		String tetragraph = (String)it.next();
		if (!tetragraph.equals(ownerProducer)) {
			sb.append(", ");
			sb.append(tetragraph);
		} // if
	}

	// The owner/producer is printed even when it is not among the graphs.
	title = PREFIX_TITLE + ownerProducer + sb.toString();
	abbreviation = PREFIX + ownerProducer + sb.toString();

	if (debugEnabled) {
			System.out.println("title = " + title);
			System.out.println("abbr = " + abbreviation);
		}

} // generateTitle()


/**
 * Unexpanded graphs, cached on first call and never refreshed.
 */
public SortedSet getAllCountries() {
	if (allCountries != null) {
		return allCountries;
	}

	allCountries = new TreeSet();

	// Holds both the trigraphs and the tetragraphs.
	allCountries.addAll(trigraphs);
	allCountries.addAll(tetragraphs);

	return allCountries;
} // getAllCountries

/**
* Returns the name of this marking, <tt>"REL TO"</tt>.
*/
@Override
protected String getName() {
	return "REL TO";
}


/**
* Returns the portion marking for this marking.  If it equals the
* document's REL TO marking, the portion marking is plain old "REL".
*/
@Override
public String getPortionMarking(Classification docClass) {

	if (docClass != null) {
		Markings docRel = docClass.getFirstMarking(TYPE);
		// docRel may be null, which equals rejects, so the full portion marking is used.
		if (this.equals(docRel)) {
			return "REL";
		} // if
	
	} // if
	return super.getPortionMarking(docClass);
} // getPortionMarking


/**
* Returns all International organization tetragraphs.
*/
@Override
public SortedSet getTetragraphs() {
	// Returns the internal set itself. Changes through it alter this marking without updating the
	// cached sets.
	return tetragraphs;
} // getTetragraphs


/**
* Returns a hash code value for this object, based on the expanded set of
* countries.
*/
@Override
public int hashCode() {
	// Built from the same expanded set that equals compares, so markings equal by expansion hash
	// alike.
	return getAllExpanded().hashCode();
} // hashCode


/**
* Returns <tt>true</tt> if this marking is releasable to the country
* represented by the given <tt>CountryCode</tt>.
* @param country The <tt>CountryCode<tt> representing the country to check.
* @return True, the specified country is releasable to the country.
*/
@Override
public boolean isReleasableTo(CountryCode country) {
	return isReleasableTo(country.getTrigraph());
}


/**
* Returns <tt>true</tt> if this marking is releasable to the given
* <tt>InternationalOrganization</tt>.
* @param intlOrg The <tt>InternationalOrganization<tt> to check.
* @return True, the specified organization is releasable.
*/
public boolean isReleasableTo(InternationalOrganization intlOrg) {
	return isReleasableTo(intlOrg.getTetragraph());
}


/**
* Returns <tt>true</tt> if the specified trigraph or tetragraph is
* releasable.
* @param graph The trigraph or tetragraph to check.
* @return True, the specified graph is releasable.
*/
@Override
public boolean isReleasableTo(String graph) {
	return isReleasableTo(graph, null);
}


/**
* Returns <tt>true</tt> if the specified trigraph or tetragraph is
* releasable.
* @param graph The trigraph or tetragraph to check.
* @return True, the specified graph is releasable.
*/
public boolean isReleasableTo(String graph,
MarkingLoader loader) {
	
	// A trigraph removed by mergeTrigraphs is still releasable through its organization's
	// membership.
	if (loader == null) {
		loader = MarkingLoader.getInstance();
	}
	
	// Always check trigraphs
	if (trigraphs.contains(graph)) {
		return true;
	}
	
	// Only check tetragraphs if there are tetragraphs
	if (!tetragraphs.isEmpty()) {
		if (tetragraphs.contains(graph)) {
			return true;
		}

		// Tetragraphs are tried in order. An unknown one throws before later tetragraphs are
		// checked, even if one of them would match.
		for (Iterator it = tetragraphs.iterator(); it.hasNext(); ) {
			String tetragraph = (String)it.next();
			InternationalOrganization org = loader.
					getInternationalOrganization(tetragraph);

			if (org != null) {
				if (org.isMember(graph)) {
					return true;
				} // if
			}
			else {
				String message = "Cannot determin" +
"e releasability because the marking loader does not recognize '" +
tetragraph + " as a valid international organization tetragraph!";
				throw new MarkingLoadError(message);
			} // if-else
		} // for tetragraphs
	} // if
	
	return false;
} // isReleasableTo(String)


/**
* Takes a <code>String</code> representing a <code>ReleaseToMarking</code> and
* returns a corresponding instance of
* <code>ReleaseToMarking</code>.
* <p>
* This method simply calls parse(s, null).
* @param s <code>String</code> to be converted
* @return A <code>ReleaseToMarking</code> instance
*/
public static DisseminationMarking parse(String s) 
	throws InvalidMarkingException {
	return parse(s, (Classifiable)null);
}


/**
* Takes a <code>String</code> representing a marking and returns a
* corresponding, validated instance of <code>DisseminationMarking</code>.
* @param s           String to be converted
* @param docClass  The <code>Classifiable<code> that effectively contains
*                               the marking.
* @return A <code>DisseminationMarking</code> instance
*/
public static DisseminationMarking parse(String s,
Classifiable docClass) 
	throws InvalidMarkingException {
	// Parsing and validation always use the default loader.
	MarkingLoader loader = MarkingLoader.getInstance();
	MarkingReader reader = loader.getMarkingReader(TYPE);
	
	DisseminationMarking marking = (DisseminationMarking)reader.parse(s,
		docClass);
	if (marking == null) {
		String message = "Not a " + "REL TO" + " marking: " + s;
		throw new UnknownMarkingException(message);
	} // if
	marking.validate(loader);
	return marking;
} // parse


/**
* This debug option is for internal debugging only
* @param enabled True, prints line to system commandline
*/
public static void setDebugEnabled(boolean enabled) {
	debugEnabled = enabled;
}


@Override
public void validate(MarkingLoader loader)
	throws InvalidMarkingException {
	if (loader == null) {
		loader = MarkingLoader.getInstance();
	} // if
	// Trigraphs are checked as three-character values and tetragraphs as four-character values
	// against separate valid-value lists.
	loader.validateValues(VALID_VALUES_COUNTRY_KEY, 3,
		trigraphs, "REL TO country trigraph");
	loader.validateValues(VALID_VALUES_ORG_KEY,
		4,
		tetragraphs, "REL TO international organization tetragraph");
	// The owner/producer counts toward the two, so "REL TO GEN" alone fails. Trigraphs dropped by
	// mergeTrigraphs lower the count.
	if ((trigraphs.size() + tetragraphs.size()) < 2) {
			String message = getName() + " markings must have at least " + 
			"one country or international organization " +
			"other than the owner/producer: " + ownerProducer;
			throw new InvalidMarkingException(message);
	}
} // validate


/**
* Constructs a <code>ReleaseToMarking</code>.
* @param graphs <code>List</code> of <code>CountryCode</code>or
* <code>International Organization</code> codes.
* @return A <code>ReleaseToMarking</code> instance
*/
public static ReleaseToMarking valueOf( List graphs) 
	throws IllegalArgumentException {
	return new ReleaseToMarking(graphs);
}


/**
* Constructs a <code>ReleaseToMarking</code>.
* @param graphs Array of <code>CountryCode</code>or
* <code>International Organization</code> codes.
* @return A <code>ReleaseToMarking</code> instance
*/
public static ReleaseToMarking valueOf( Object[] graphs) 
	throws IllegalArgumentException {
	return valueOf(Arrays.asList(graphs));
}


/**
* Constructs a <code>ReleaseToMarking</code>.
* @param graphs <code>SortedSet</code> of <code>CountryCode</code>or
* <code>International Organization</code> codes.
* @return A <code>ReleaseToMarking</code> instance
*/
public static ReleaseToMarking valueOf( SortedSet graphs,
String ownerProducer) 
	throws IllegalArgumentException {
	return new ReleaseToMarking(graphs, ownerProducer);
}


/**
* Takes a <code>String</code> representing a marking and returns a
* corresponding instance of <code>ReleaseToMarking</code>.  Generally, the
* string should represent a comma-delimeted list of country codes, as in
* "GEN,FRG,DUT", optionally prefixed by "REL TO".  Whitespace
* between country codes is ok...it will be removed.
* @param s           String to be converted
* @return A <code>DisseminationMarking</code> instance
*/
public static DisseminationMarking valueOf(String s) {
	// For example, "rel to GEN, FRG" becomes "GEN, FRG" before tokenizing.
	String value = s.toUpperCase(); // make sure its cap'ed
	
	if (value.startsWith("REL") && value.length() > 3) {
		value = value.substring(3).trim();
	} // if
	
	// TO is stripped only when followed by a space or comma, so a leading graph that merely begins
	// with TO is kept.
	if (value.startsWith("TO") && value.length() > 2 && " ,".indexOf(value.charAt(2)) >= 0) {
		value = value.substring(2).trim();
	} // if
	
	return new ReleaseToMarking(value);	
} // valueOf

} // ReleaseToMarking
