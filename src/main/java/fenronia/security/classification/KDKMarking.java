package fenronia.security.classification;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentSkipListSet;
import java.util.regex.Pattern;

/**
 * Represents a Sensitive Compartmented Information compartmental marking.
 */
public class KDKMarking extends SCIMarkingWithCompartments implements
		Iterable<Marking>, Compartmentalized {

	public static final String VERSION = "8.0";

	public static final long serialVersionUID = 2L;

	/** The KDK tag ("KDK"). */
	public static final String TAG = "KDK";

	/** The KDK marking object. */
	public static final MarkingType TYPE = MarkingType.defineMarkingType(
			KDKMarking.class, TAG, SCIMarking.TYPE, false);

	/** The KDK SubCompartment Match Pattern */
	public static final Pattern SUB_COMP_PATTERN = Pattern
			.compile("[A-Za-z0-9]{1,6}");

	/** The key for valid KDK values. */
	public static final String VALID_VALUES_KDK_KEY = "kdk";

	/** The value used for the Control System marking. */
	public static final String CONTROL_SYS_VALUE = "KDK";

	/**
	 * Constructor called from Portion, Abbreviation, and Title Constructors.
	 * 
	 * @param title
	 * @param abbreviation
	 * @param portionMarking
	 */
	protected KDKMarking(String title, String abbreviation, String portionMarking) {
		super(title, abbreviation, portionMarking);
	}

	/**
	 * Constructor called from Portion, Abbreviation, Title, and MarkingType
	 * Constructors; primarily for Subclasses.
	 * 
	 * @param markingType
	 * @param title
	 * @param abbreviation
	 * @param portionMarking
	 */
	protected KDKMarking(MarkingType markingType, String title,
			String abbreviation, String portionMarking) {
		super(markingType, title, abbreviation, portionMarking);
	}

	/**
	 * This is a marker. When using the clear text method, the subclasses will
	 * show up correctly.
	 */
	public MarkingType getType() {
		// Subclasses that do not override this report KDK's TYPE.
		return TYPE;
	}

	/**
	 * Constructor. Builds a compartment marking from a collection of
	 * compartments.
	 * 
	 * @param title
	 * @param abbreviation
	 * @param portionMarking
	 * @param compartments
	 */
	protected KDKMarking(String title, String abbreviation,
			String portionMarking, Collection<KDKMarkingCompartment> compartments) {
		super(TYPE, title, abbreviation, portionMarking);
		// The TreeSet sorts the compartments and removes duplicates. The title, abbreviation and
		// portion suffixes below are built in that order.
		SortedSet<KDKMarkingCompartment> comps = new TreeSet<KDKMarkingCompartment>(
				compartments);
		for (KDKMarkingCompartment comp : comps) {
			comps.add(comp);
		}
		// The field gets its own sorted copy, so later changes to the caller's collection do not
		// reach this marking.
		this.compartments = new ConcurrentSkipListSet<>(
				(Collection) comps);
		this.title = title + buildCompartmentString(comps, TITLE);
		this.abbreviation = abbreviation
				+ buildCompartmentString(comps, ABBREVIATION);
		this.portionMarking = portionMarking
				+ buildCompartmentString(comps, PORTION);
	}

	protected SortedSet<KDKMarkingCompartment> initializeCompartments() {
		return new TreeSet<KDKMarkingCompartment>();
	}

	/**
	 * Creates a new KDKMarking object by parsing a string representation of the
	 * marking.
	 * 
	 * @param str
	 * @return the object
	 * @throws InvalidMarkingException
	 */
	public static KDKMarking parse(String str) throws InvalidMarkingException {
		if (str == null) {
			throw new InvalidMarkingException("Input cannot be null.");
		}
		MarkingLoader loader = MarkingLoader.getInstance();
		MarkingReader reader = loader.getMarkingReader(TYPE);
		// Convenience: convert string to uppercase.
		str = str.trim().toUpperCase();
		KDKMarking marking = (KDKMarking) reader.parse(str,
				(Classifiable) null);
		if (marking == null) {
			throw new UnknownMarkingException("Not a KDK marking: " + str);
		}
		// The parsed marking is validated before it is returned.
		marking.validate();
		return marking;

	}

	/**
	 * Creates a KDKMarking object given a KDK marking string and a Collection
	 * of KDKMarking Compartment objects.
	 * 
	 * @param portion, Portion Marking String
	 * @param comps, Collection of KDKMarkingCompartment Objects
	 * @return KDKMarking, Returns a constructed KDKMarking Object
	 * @throws InvalidMarkingException
	 */
	public static KDKMarking parse(String portion,
			Collection<KDKMarkingCompartment> comps)
			throws InvalidMarkingException {
		Marking m = MarkingLoader.getInstance().getMarking(portion);
		// The portion text must resolve through the loader to a KDKMarking. Its title,
		// abbreviation and portion marking become the prefixes.
		if (m != null && m instanceof KDKMarking) {
			return new KDKMarking(m.getTitle(), m.getAbbreviation(),
					m.getPortionMarking(), comps);
		}

		throw new InvalidMarkingException(portion + " is not a valid "
				+ KDKMarking.class.getName());
	}

	/*****
	 * Iterator method to iterate over a KDKMarking Object Iteration consists of
	 * individual KDKMarking Objects. Will iterate over the Base KDKMarking w/o
	 * compartments and the Individual KDKMarkingCompartment Objects.
	 ******/
	public Iterator<Marking> iterator() {
		ArrayList<Marking> list = new ArrayList<Marking>();
		// The first element is the bare control-system marking with no compartments, followed by
		// each compartment in sorted order. A new list is built on every call.
		KDKMarking kdk = new KDKMarking(controlSystemTitle, controlSystemAbbreviation, controlSystemPortionMarking);
		SortedSet<Compartment> compartments = this.getCompartments();
		list.add(kdk);
		for (Compartment kdkMarkingCompartment : compartments) {
			list.add(kdkMarkingCompartment);
		}
		return list.iterator();
	}

	/** Indicates whether the security controls "describe" the specified marking.
	 * Note that, if a two markings are equal, They describe each other.
	 * @param	markings	A marking.
	 * @return  True if the marking matches each of the markings in this security
	 * 		set, or an object of the specified class or subclass thereof; false otherwise.
	 */
	public boolean describes(Markings markings) {
		// The KDK-specific rules are only tried when the parent's answer is false.
		boolean decision = super.describes(markings);
		if (decision == false) {
			if (markings instanceof KDKMarking) {
				// Describing another KDK marking is containment reversed: this describes it when
				// it contains this.
				decision = markings.contains(this);
			}
		}
		return decision;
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
		boolean decision = super.contains(markings);
		if (decision == false) {
			// If KDK Marking
			if (markings instanceof KDKMarking) {
				// Base Assumption *containment* is true
				decision = true;
				KDKMarking kdk = (KDKMarking) markings;
				// If any Compartment of the input, <kdk>' compartments are
				// NOT contained within theseCompartments,
				// then set the decision to false and return
				for (Compartment kdkComp : kdk.compartments) {
					if (!this.contains(kdkComp)) {
						// containment is false
						decision = false;
						break;
					}
				}
			} else if (markings instanceof KDKMarkingCompartment) {
				KDKMarkingCompartment inputKDKMarkingCompartment = (KDKMarkingCompartment) markings;
				SortedSet<KDKMarkingCompartment> theseCompartments = this
						.getCompartments();

				// Check to see if the input has no subCompartments,
				if (inputKDKMarkingCompartment.subCompartments.isEmpty()) {
					// check to see if any Individual Compartment of this Object
					// have the same title ---> if so decision = true
					for (KDKMarkingCompartment aComp : theseCompartments) {
						if (inputKDKMarkingCompartment.title
								.equals(aComp.compartmentTitle)) {
							decision = true;
							break;
						}
					}
				} else {
					// Find a compartment of this marking that contains
					// inputKDKMarkingCompartment
					for (KDKMarkingCompartment thisCompartment : theseCompartments) {
						if (thisCompartment.contains(inputKDKMarkingCompartment)) {
							decision = true;
							break;
						}
					}
				}

			}
		}
		return decision;
	}

	/** Converts an object to a KDKMarking value.
	 * 
	 * @param  str The marking object.
	 * @return  The KDKMarking value, or null if the object does not represent
	 * 		a valid KDKMarking value.
	 */
	public static KDKMarking valueOf(String str){
		KDKMarking kdk = null;
		try{
			kdk = KDKMarking.parse(str);
		}
		catch(Exception e){
			// Any failure, including null or unrecognized input, yields null instead of an
			// exception.
			return null;
		}
		return kdk;
	}

}
