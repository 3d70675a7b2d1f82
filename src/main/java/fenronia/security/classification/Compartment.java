package fenronia.security.classification;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentSkipListSet;

/**
 *	A Compartment is an SCIMarking, which means that, in most respects, it
 *	behaves like an SCIMarking (and, as such, all the documentation issues
 *	are inherited from its parent class.)
 *	In addition it keeps a base compartment name, a set of sub-compartments
 *	which are appended to its title, abbreviation and portion marking, and
 *	an optional control system name.
 */
public abstract class Compartment extends SCIMarking implements Cloneable {

	/**
	 * The set may be unmodifiable (first constructor), a concurrent skip list (second
	 * constructor), or the caller's own set (setSubCompartments). getSubCompartments always
	 * returns a copy.
	 */
	protected SortedSet<String> subCompartments;

	/**
	 * A String containing the compartmentName for this compartment.
	 */
	protected String compartmentName;

	/**
	 * The title description of this compartment.
	 */
	protected String compartmentTitle;

	/**
	 * The abbreviation description of this compartment.
	 */
	protected String compartmentAbbreviation;

	/**
	 * The description of this compartment for portion markings.
	 */
	protected String compartmentPortionMarking;

	/**
	 * This is used to associate the compartment with a particular control
	 * system.  This may be null if the compartment is not
	 * associated to a particular control system.
	 */
	protected String controlSysName;

	/**
	 *	Constructor.
	 *	<p>
	 *	Creates a compartment without sub-compartments.
	 *	@param type
	 *	the MarkingType to associate with this compartment.
	 *	@param title
	 *	the title of this compartment.
	 *	@param abbreviation
	 *	the abbreviation text of this compartment.
	 *	@param portionMarking
	 *	the portion text of this compartment.
	 */
	public Compartment(
		MarkingType type,
		String title,
		String abbreviation,
		String portionMarking
	) {
		super(type, title, abbreviation, portionMarking);
		// The name is the base title, taken before any sub-compartment text is appended.
		// consolidate groups compartments by it.
		this.compartmentName = title;

		this.compartmentTitle = title;
		this.compartmentAbbreviation = abbreviation;
		this.compartmentPortionMarking = portionMarking;
		
		SortedSet<String> subComps = new TreeSet<String>();
		// With no sub-compartments, the title, abbreviation and portion marking keep their base
		// text.
		this.subCompartments = Collections.unmodifiableSortedSet(subComps);
	}

	/**
	 *	Constructor.
	 *	<p>
	 *	Creates a compartment with a list of sub-compartments.
	 *	@param type
	 *	the MarkingType to associate with this compartment.
	 *	@param title
	 *	the title of this compartment.
	 *	@param abbreviation
	 *	the abbreviation text of this compartment.
	 *	@param portionMarking
	 *	the portion text of this compartment.
	 *	@param subCompartments
	 *	a (possibly empty) collection of strings indicating sub-compartments
	 *	associated with this compartment.
	 */
	protected Compartment(
					 MarkingType type,
					 String title,
					 String abbreviation,
					 String portionMarking,
					 Collection<String> subCompartments
	) {
		super(type, title, abbreviation, portionMarking);
		this.compartmentName = title;
		this.compartmentTitle = title;
		this.compartmentAbbreviation = abbreviation;
		this.compartmentPortionMarking = portionMarking;
		// The TreeSet copy sorts the sub-compartments and drops duplicates.
		SortedSet<String> subComps = new TreeSet<String>(subCompartments);
		this.subCompartments = 
						new ConcurrentSkipListSet<String>(subComps);
		String subCompartmentString = buildSubCompartmentString(subCompartments);
		// Each sub-compartment is appended after a space. For example, title "X" with {"A","B"}
		// becomes "X A B".
		this.title = this.title + subCompartmentString;
		this.abbreviation = this.abbreviation + subCompartmentString;
		this.portionMarking = this.portionMarking + subCompartmentString;	
	}

	public String getCompartmentName() {
		return compartmentName;
	}

	public final void setSubCompartments(SortedSet<String> subComps) {
		// The given set is stored without a copy, so later changes to it show in subCompartments
		// but not in the texts built here.
		subCompartments = subComps;
		String subCompartmentString = buildSubCompartmentString(subComps);
		// The texts are rebuilt from the base fields rather than the current ones, so repeated
		// calls never stack suffixes.
		title = compartmentTitle + subCompartmentString;
		abbreviation = compartmentAbbreviation + subCompartmentString;
		portionMarking = compartmentPortionMarking + subCompartmentString;	
	}

	public Object clone() {
		try {
			// The clone shares the subCompartments set with the original until setSubCompartments
			// replaces that reference.
			return super.clone();
		}
		catch (CloneNotSupportedException cnse) {
			throw new InternalError(getClass().getName() + ".clone() caught a CloneNotSupportedException even though "
					+ "it is Cloneable!");
		}
	}

	public SortedSet<String> getSubCompartments() {
		// A copy is returned, so changing it affects neither this compartment nor its texts.
		return new TreeSet<String>(subCompartments);
	}

	/**
	 * @return the controlSysName
	 */
	public String getControlSysName() {
		return controlSysName;
	}

	/**
	 * @param controlSysName the controlSysName to set
	 */
	public void setControlSysName(String controlSysName) {
		this.controlSysName = controlSysName;
	}

	/**
	 * This method consolidates the passed in set of compartments so that if
	 * there are any duplicate compartments, they will be consolidated into
	 * a single base class compartment including all of the subcompartments
	 */
	public static HashMap<String,Compartment> consolidate(SortedSet compartments) {

		// convert the incoming set to a TreeSet 
		TreeSet<Compartment> inputComps = new TreeSet<Compartment>(compartments);

		// holds the final consolidated set of compartments
		HashMap<String,Compartment> processedMap = new HashMap();

		// loop through the input Compartments
		for( Compartment inComp: inputComps ) {

			// if there are no other compartments with this name then just add it
			if( !processedMap.containsKey(inComp.getCompartmentName()) ) {
				// The first compartment with a given name is stored as-is. Only merged entries are
				// clones, so the inputs are never modified.
				processedMap.put(inComp.getCompartmentName(), inComp);
			} else {
				// Get the existing compartment from the processedMap
				Compartment existingComp = processedMap.get(inComp.getCompartmentName());

				// isolate the subcomps of this compartment from other compartments
				TreeSet<String> tempSubcomps = new TreeSet<String>();
			
				// Combine the two subcompartment lists
				SortedSet<String> previousSubComps = existingComp.getSubCompartments();
				for( String str: previousSubComps ) {
					tempSubcomps.add(str);
				}
				SortedSet<String> currentSubComps = inComp.getSubCompartments();
				for( String str: currentSubComps ) {
					tempSubcomps.add(str);
				}

				// update the subcompartment list and put the compartment back in the set
				existingComp = (Compartment) existingComp.clone(); // a copy: the compartment found is shared
				// The result is the sorted union of both sets. For example, X{A} and X{B} give
				// X{A,B}, with title "X A B".
				existingComp.setSubCompartments(tempSubcomps);
				processedMap.put(inComp.getCompartmentName(), existingComp);
			}
		}

		return processedMap;
	}

	/**
	 * This method creates a string representation of a group of compartments
	 * that can be used to derive another compartment.
	 *
	 * @param comps The list of compartments that are to be created
	 *
	 * @return string representation of the compartment list
	 */
	public static String buildCompartmentString(SortedSet<Compartment> comps) {

		StringBuilder strBuilder = new StringBuilder();
		for( Compartment comp: comps ) {
			// Each full title, suffixes included, is prefixed with "-". For example, titles "A"
			// and "B" give "-A-B", and an empty set gives "".
			strBuilder.append("-");
			strBuilder.append(comp.getTitle());
		}

		return strBuilder.toString();
	}

	/**
	 *	@return
	 *	the string representation of the sub-compartment list added to this
	 *	compartment's base title.
	 */
	public static String buildSubCompartmentString(Collection<String> subComps) {

		// An empty collection yields "", which leaves the base text unchanged.
		StringBuilder sb = new StringBuilder();
		for( String subComp : subComps ) {
			sb.append(" ");
			sb.append(subComp);
		}
		return sb.toString();
	}

	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		// The classes must match exactly, so instances of different subclasses are never equal.
		if (getClass() != obj.getClass()) {
			return false;
		}
		final Compartment other = (Compartment) obj;
		// Equality uses only the sub-compartments, the name and the control system, not the title
		// texts. Set equality holds across the different set implementations.
		if (this.subCompartments != other.subCompartments && (this.subCompartments == null || !this.subCompartments.equals(other.subCompartments))) {
			return false;
		}
		if ((this.compartmentName == null) ? (other.compartmentName != null) : !this.compartmentName.equals(other.compartmentName)) {
			return false;
		}
                if ((this.controlSysName == null) ? (other.controlSysName != null) : !this.controlSysName.equals(other.controlSysName)) {
                        return false;
                }
		return true;
	}

	public int hashCode() {
		int hash = 7;
		// A set's hashCode is the sum of its elements' hashes, so equal sets of any implementation
		// hash alike, which matches equals.
		hash = 23 * hash + (this.subCompartments != null ? this.subCompartments.hashCode() : 0);
		hash = 23 * hash + (this.compartmentName != null ? this.compartmentName.hashCode() : 0);
                hash = 23 * hash + (this.controlSysName != null ? this.controlSysName.hashCode() : 0);
		return hash;
	}
}
