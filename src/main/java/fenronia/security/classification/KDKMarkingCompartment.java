package fenronia.security.classification;

import java.util.Collection;
import java.util.Iterator;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.regex.Matcher;

/**
 * Represents a KDKMarkingCompartment which is Compartmented further on
 * Subcompartments. Builds a compartmental marking for every call. No pattern
 * checking before the Object are created; The reason being, the KDKMarking
 * object itself has the verification, these objects achieve portability (When a
 * KDKMarking Consists of more Subcompartments, these objects are not affected,
 * KDKMarking merely appends the object to a KDKMarking)
 * 
 * Notes:
 * 
 * The KDKMarkingCompartement is further refined by its super class
 * compartmentTitle.
 */
public class KDKMarkingCompartment extends Compartment implements
		Iterable<String> {

	/** The KDKMarkingCompartment tag ("KDKC"). */
	public static final String TAG = "KDKC";

	/** The KDKMarkingCompartment marking object. */
	public static final MarkingType TYPE = MarkingType.defineMarkingType(
			KDKMarkingCompartment.class, TAG, false);

	/** Constructor called from the base Portion, Abbreviation, and Title
	 * Constructors.
	 * 
	 * @param title, Title of KDKMarkingCompartment
	 * @param abbreviation, Abbreviation of KDKMarkingCompartment
	 * @param portionMarking, Portion Marking of KDKMarkingCompartment
	 */
	protected KDKMarkingCompartment(String title, String abbreviation,
			String portionMarking) {
		super(TYPE, title, abbreviation, portionMarking);
	}

	/** Constructor called from Portion, Abbreviation, and Title Constructors.
	 * 
	 * @param title, Title of KDKMarkingCompartment
	 * @param abbreviation, Abbreviation of KDKMarkingCompartment
	 * @param portionMarking, Portion Marking of KDKMarkingCompartment
	 * @param subCompartments, SubCompartments to be attached to Base
	 *        Compartment
	 */
	protected KDKMarkingCompartment(String title, String abbreviation,
			String portionMarking, Collection<String> subCompartments) {
		super(TYPE, title, abbreviation, portionMarking, subCompartments);
	}

	/** The supposed Marker Method for Sub Classes.
	 */
	public MarkingType getType() {
		// Subclasses that do not override this report this class's TYPE.
		return TYPE;
	}

	/** Creates a KDKMarkingCompartment from a string input. Can take a Base
	 * Compartment ie: ASDF <or> a Compartment with SubCompartments ie: ASDF A Y
	 * D F Compartment names should be space delimited; each subcompartment is
	 * checked for proper formatting: Format: [A-Za-z0-9]{1,6} This parse method
	 * is strongly inter-related with the KDKMarking parse and the validation
	 * within this parse method is merely to shorten validation and keep it KDK
	 * specific. The KDKMarking *parse* will validate as well.
	 * 
	 * @param input, String representation of the Base Compartment (KDKMarking
	 *        Further Refined)
	 * @return KDKMarkingCompartment object constructed from the input String
	 * @throws InvalidMarkingException
	 */
	public static KDKMarkingCompartment parse(String input)
			throws InvalidMarkingException {
		// The TreeSet sorts and deduplicates, so "ABC B A A" keeps A and B.
		SortedSet<String> subComps = new TreeSet<String>();
		// The split is on single spaces. A double space yields an empty token, which fails the
		// pattern and throws InvalidMarkingException.
		String[] subCompTokens = input.split(" ");
		String compartmentTitle = subCompTokens[0];
		Marking m = MarkingLoader.getInstance().getMarking(compartmentTitle);
		// The loader's marking must have exactly this TYPE. A marking of any other type under the
		// same name is rejected.
		if (m == null || !(m.getType().equals(TYPE))) {
			throw new InvalidMarkingException(compartmentTitle + " is not a valid "
					+ KDKMarkingCompartment.class.getSimpleName());
		}
		for (int i = 1; i < subCompTokens.length; i++) {
			// Each subcompartment must be 1 to 6 letters or digits.
			Matcher matcher = KDKMarking.SUB_COMP_PATTERN.matcher(subCompTokens[i]);
			if (matcher.matches() == false) {
				throw new InvalidMarkingException("The subcompartment: "
						+ subCompTokens[i]
						+ " does not match the proper format for a "
						+ "subcompartment of "
						+ KDKMarkingCompartment.class.getSimpleName()
						+ "; Format: " + KDKMarking.SUB_COMP_PATTERN.toString());
			}
			subComps.add(subCompTokens[i]);
		}
		// The title, abbreviation and portion marking come from the loader's marking, not from the
		// raw token.
		return new KDKMarkingCompartment(m.getTitle(), m.getAbbreviation(),
				m.getPortionMarking(), subComps);
	}

	/*****
	 * Iterator method to iterate over a KDKMarkingCompartment Object Iteration
	 * consists of each subCompartment name.
	 ******/
	public Iterator<String> iterator() {
		return subCompartments.iterator();
	}

	/** Indicates whether the specified marking is contained by the markings.
	 * A marking is contained by another marking if the container marking has
	 * at least the permissions or access that the contained marking has.
	 * Note that, if a two markings are equal, Each contains the other.
	 * @param	markings	A marking.
	 * @return  True if the marking is contained by each of the markings in this
	 * 		security set.
	 */
	public boolean contains(Markings markings) {

		boolean contains = super.contains(markings);

		// For another KDKMarkingCompartment, compare the compartment title
		// and subcompartments
		if (contains != true && (markings instanceof KDKMarkingCompartment)) {
			KDKMarkingCompartment kdkComps = (KDKMarkingCompartment) markings;
			// If the subcompartments are all contained
			return this.subCompartments.containsAll(kdkComps.subCompartments)
					&& this.compartmentTitle.equals(kdkComps.compartmentTitle);
		}

		return contains;
	}

	/** Indicates whether the security controls "describe" the specified marking.
	 * Note that, if a two markings are equal, They describe each other.
	 * @param	markings	A marking.
	 * @return  True if the marking matches each of the markings in this security
	 * 		set, or an object of the specified class or subclass thereof; false otherwise.
	 */
	public boolean describes(Markings markings) {
		boolean describes = super.describes(markings);
		if (describes == false) {
			if (markings instanceof KDKMarkingCompartment) {
				KDKMarkingCompartment other = (KDKMarkingCompartment) markings;
				// This is the reverse of contains(): this describes the other when names match and
				// the other holds all of this one's subcompartments.
				if (this.compartmentName.equals(other.compartmentName)
						&& other.subCompartments.containsAll(this.subCompartments)) {
					describes = true;
				}
			} else if (markings instanceof KDKMarking) {
				KDKMarking kdk = (KDKMarking) markings;

				// With subcompartments, some compartment of the marking must be described by this.
				// Without them, some compartment must contain this.
				if (!this.subCompartments.isEmpty()) {
					SortedSet<Compartment> comp = kdk.getCompartments();
					// If you can find a compartment that this
					// KDKMarkingCompartment describes, set describes to true
					for (Compartment c : comp) {
						if (this.describes(c)) {
							describes = true;
							break;
						}
					}
				} else {
					SortedSet<Compartment> comp = kdk.getCompartments();
					// if you can find a compartment in the KDKMarking whose
					// contains method returns true, set describes to true
					for (Compartment c : comp) {
						if (c.contains(this)) {
							describes = true;
							break;
						}
					}
				}
			}
		}
		return describes;
	}
}
