package fenronia.security.classification;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentSkipListSet;
import java.util.regex.Pattern;

/**
 * HCS marking under the SCI marking. It houses HCS compartments, which in turn
 * can house subcompartments.
 */
public class HCSMarking extends SCIMarkingWithCompartments
		implements Iterable<Marking>, Compartmentalized {
	public static final String VERSION = "8.0";
	public static final long serialVersionUID = 2L;

	public static final String TAG = "HCS";

	public static final MarkingType TYPE = MarkingType.defineMarkingType(HCSMarking.class, TAG, SCIMarking.TYPE, false);

	public static final Pattern SUB_COMP_PATTERN = Pattern.compile("[A-Za-z0-9]{1,6}");

	public static final String VALID_VALUES_HCS_KEY = "hcs";
	public static final String CONTROL_SYS_VALUE = "HCS";

	protected HCSMarking(String title, String abbreviation, String portionMarking) {
		super(title, abbreviation, portionMarking);
	}

	protected HCSMarking(MarkingType markingType, String title,
			String abbreviation, String portionMarking) {
		super(markingType, title, abbreviation, portionMarking);
	}

	protected HCSMarking(String title, String abbreviation,
			String portionMarking, Collection<HCSMarkingCompartment> compartments) {
		super(TYPE, title, abbreviation, portionMarking);

		// The TreeSet orders compartments by their natural ordering and drops any that compare
		// equal, so the built strings do not depend on the order of the given collection.
		SortedSet<HCSMarkingCompartment> comps = new TreeSet<HCSMarkingCompartment>(compartments);
		for (HCSMarkingCompartment comp : comps) {
			comps.add(comp);
		}
		// The raw cast selects the Collection constructor, which also uses natural ordering, so
		// the stored set keeps the same order as comps.
		this.compartments = new ConcurrentSkipListSet<>((Collection) comps);
		// Each of the three strings is the base value followed by the compartment suffix built
		// from the sorted set.
		this.title = title + buildCompartmentString(comps, TITLE);
		this.abbreviation = abbreviation + buildCompartmentString(comps, ABBREVIATION);
		this.portionMarking = portionMarking + buildCompartmentString(comps, PORTION);
	}

	@Override
	protected SortedSet<HCSMarkingCompartment> initializeCompartments() {
		return new TreeSet<HCSMarkingCompartment>();
	}

	/**
	 * Parses the marking string with the loader's reader for HCS markings and validates the result.
	 *
	 * @param s the marking string to be parsed.
	 * @return a new HCSMarking
	 * @throws InvalidMarkingException if the input is null or parsing is unsuccessful.
	 */
	public static HCSMarking parse(String s) throws InvalidMarkingException {

		if (s == null) {
			throw new InvalidMarkingException("Input cannot be null.");
		}

		final MarkingLoader loader = MarkingLoader.getInstance();
		final MarkingReader reader = loader.getMarkingReader(TYPE);
		// Trimmed and upper-cased before reading, so surrounding spaces and lower case are
		// accepted.
		s = s.trim().toUpperCase();
		final HCSMarking marking = (HCSMarking) reader.parse(s, null);
		// A null from the reader means the text is not an HCS marking; it is reported as
		// UnknownMarkingException rather than returned.
		if (marking == null) {
			throw new UnknownMarkingException("Not an HCS marking: " + s);
		}
		// Validation errors propagate to the caller, so an unvalidated marking is never returned.
		marking.validate();
        return marking;
	}

	@Override
	public MarkingType getType() {
		return TYPE;
	}

	/**
	 * Builds out the name, abbreviation, and PM for an HCS compartmented marking.
	 * The marking template is taken from the loader and its values, together with the
	 * given compartments, are passed to the constructor, which builds the compartment strings.
	 *
	 * @param s            the title
	 * @param compartments HCSC Markings to be contained within the HCS Marking.
	 * @return a new HCSMarking with nested children HCSMarkingCompartments
	 * @throws InvalidMarkingException if the loader does not know s as an HCS marking
	 */
	public static HCSMarking parse(String s, Collection<HCSMarkingCompartment> compartments) throws InvalidMarkingException {
		// Only the title, abbreviation and portion marking of the loaded marking are used; the
		// compartments come solely from the argument.
		final Marking m = MarkingLoader.getInstance().getMarking(s);
		if (m != null && (m instanceof HCSMarking)){
			return new HCSMarking(m.getTitle(),m.getAbbreviation(), m.getPortionMarking(), compartments);
		}
		else{
			throw new InvalidMarkingException(s + " is not a valid" + HCSMarking.class.getName());
		}
	}

	@Override
	public Iterator<Marking> iterator() {
		final ArrayList<Marking> list = new ArrayList<Marking>();
		// The first element is a bare HCS marking rebuilt from the control-system fields, followed
		// by each compartment in set order. With no compartments, only the bare marking is
		// returned.
		final HCSMarking hcs = new HCSMarking(controlSystemTitle, controlSystemAbbreviation, controlSystemPortionMarking);
		final SortedSet<Compartment> comps = getCompartments();
		list.add(hcs);
		for (Compartment compartment : comps) {
			list.add(compartment);
		}
		return list.iterator();
	}

	/**
	 * Checks whether this marking describes the given markings; an HCSMarking is also
	 * described when it contains this marking.
	 *
	 * @param markings the markings to be checked against.
	 * @return true if this HCSMarking describes the parameter markings.
	 */
	@Override
	public boolean describes(Markings markings) {
		boolean decision = super.describes(markings);
		if (!decision && (markings instanceof HCSMarking)) {
			decision = markings.contains(this);
		}

		return decision;
	}

	/**
	 * Checks for a contained marking: an HCSMarking whose compartments are all contained,
	 * or an HCSMarkingCompartment matching one of this marking's compartments.
	 *
	 * @param markings the markings to be checked against.
	 * @return true if the given markings are contained in this marking
	 */
	@Override
	public boolean contains(Markings markings) {
		boolean decision = super.contains(markings);

		if (!decision) {
			if (markings instanceof HCSMarking) {
				// Starts true, so an HCSMarking with no compartments is always contained; any
				// compartment not contained here turns it false.
				decision = true;
				final HCSMarking hcs = (HCSMarking) markings;
				for (Compartment hcsComp : hcs.compartments) {

					if (!this.contains(hcsComp)) {
						decision = false;
						break;
					}
				}
			} else if (markings instanceof HCSMarkingCompartment) {
				final HCSMarkingCompartment inputHCSMarkingCompartment = (HCSMarkingCompartment) markings;
				final SortedSet<HCSMarkingCompartment> theseCompartments = this.getCompartments();

				// A compartment without subcompartments matches by title alone; one with
				// subcompartments must be contained by one of this marking's compartments.
				if (inputHCSMarkingCompartment.subCompartments.isEmpty()) {
					for (HCSMarkingCompartment aComp : theseCompartments) {
						if (inputHCSMarkingCompartment.title.equals(aComp.compartmentTitle)) {
							decision = true;
							break;
						}
					}
				} else {
					for (HCSMarkingCompartment thisCompartment : theseCompartments) {
						if (thisCompartment.contains(inputHCSMarkingCompartment)) {
							decision = true;
							break;
						}
					}
				}
			}
		}
		return decision;
	}

	/**
	 * Tries to parse the marking as a HCS marking.
	 *
	 * @param s the string to be parsed into HCS will return null if invalid
	 * @return an HCS instance
	 */
	public static HCSMarking valueOf(String s) {
		HCSMarking marking = null;
		try {
			// Any exception, including from null input, unknown text or failed validation, yields
			// null instead of propagating.
			marking = parse(s);
		} catch (Exception e) {
			// invalid input yields null
		}
		return marking;
	}
}
