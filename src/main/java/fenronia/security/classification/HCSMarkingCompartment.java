/*
 * Represents one HCS compartment together with a sorted set of subcompartment names. parse looks
 * the leading title up through the MarkingLoader singleton, checks every following token against
 * HCSMarking.SUB_COMP_PATTERN, and builds the compartment from the loaded marking's title,
 * abbreviation and portion marking. contains and describes first defer to the superclass and
 * compare subcompartment sets only when it answers false. containment requires this compartment to
 * hold all of the other's subcompartments, while describes reverses that direction and also
 * accepts a whole HCSMarking, checked compartment by compartment.
 */
package fenronia.security.classification;

import java.util.Collection;
import java.util.Iterator;
import java.util.SortedSet;
import java.util.TreeSet;

public class HCSMarkingCompartment extends Compartment implements Iterable<String> {
	public static final String TAG = "HCSC";
	public static final MarkingType TYPE = MarkingType.defineMarkingType(HCSMarkingCompartment.class, TAG, false);

	protected HCSMarkingCompartment(String title, String abbreviation, String portionMarking) {
		super(TYPE, title, abbreviation, portionMarking);
	}

	protected HCSMarkingCompartment(String title, String abbreviation,
			String portionMarking, Collection<String> subCompartments) {
		super(TYPE, title, abbreviation, portionMarking, subCompartments);
	}

	@Override
	public MarkingType getType() {
		return TYPE;
	}

	/**
	 * Will parse the input string into its subcompartments and join them together to build a full and complete
	 * Compartment for HCS.
	 *
	 * @param input the compartment title followed by space separated subcompartments
	 * @return a new HCSMarkingCompartment
	 * @throws InvalidMarkingException if the title is not a known HCS compartment or a subcompartment is malformed
	 */
	public static HCSMarkingCompartment parse(String input) throws InvalidMarkingException {
		// TreeSet keeps subcompartments sorted and drops duplicates, so "X A1 A1" yields the
		// single entry A1.
		final SortedSet<String> subComps = new TreeSet<String>();
		// Splits on single spaces, so "X A1 B2" gives ["X", "A1", "B2"]. A double space yields an
		// empty token, which fails the one-to-six character pattern and throws.
		final String[] subCompTokens = input.split(" ");
		final String compartmentTitle = subCompTokens[0];

		final Marking m = MarkingLoader.getInstance().getMarking(compartmentTitle);

		// Only a loaded marking whose type is exactly HCSC is accepted. An unknown title (null) or
		// a marking of another type falls to the else branch.
		if (m != null && m.getType().equals(HCSMarkingCompartment.TYPE)) {
			for (int i = 1; i < subCompTokens.length; i++) {
				if (!HCSMarking.SUB_COMP_PATTERN.matcher(subCompTokens[i]).matches()) {
					throw new InvalidMarkingException("The subcompartment: " + subCompTokens[i]
							+ " does not match the proper format for a " +
							"subcompartment of " + HCSMarkingCompartment.class.getSimpleName()
							+ "; Format: " + HCSMarking.SUB_COMP_PATTERN.toString());
				}
				subComps.add(subCompTokens[i]);

			}
			// Title, abbreviation and portion marking come from the loaded marking, so the input
			// token serves only as the lookup key.
			return new HCSMarkingCompartment(m.getTitle(), m.getAbbreviation(), m.getPortionMarking(), subComps);
		} else {
			throw new InvalidMarkingException(compartmentTitle
					+ " is not a valid " + HCSMarkingCompartment.class.getSimpleName());
		}
	}

	@Override
	public Iterator<String> iterator() {
		return subCompartments.iterator();
	}

	@Override
	public boolean contains(Markings markings) {
		final boolean contains = super.contains(markings);
		// Example: with the same title, this {A, B} contains other {A}, but not other {A, C}.
		if (!contains && (markings instanceof HCSMarkingCompartment)) {
			final HCSMarkingCompartment hcsComps = (HCSMarkingCompartment) markings;
			return this.subCompartments.containsAll(hcsComps.subCompartments)
					&& this.compartmentTitle.equals(hcsComps.compartmentTitle);
		} else {
			return contains;
		}
	}

	@Override
	public boolean describes(Markings markings) {
		boolean describes = super.describes(markings);
		if (!describes) {
			if (markings instanceof HCSMarkingCompartment) {
				final HCSMarkingCompartment other = (HCSMarkingCompartment) markings;
				if (this.compartmentName.equals(other.compartmentName)) {
					// This is the reverse of contains: this describes other when other holds every
					// one of this compartment's subcompartments.
					if (other.subCompartments.containsAll(this.subCompartments)) {
						describes = true;
					}
				}
			} else if (markings instanceof HCSMarking) {
				final HCSMarking hcs = (HCSMarking) markings;
				// With subcompartments, describes recurses into each of the HCS marking's
				// compartments. Without them, it suffices that any compartment contains this one.
				if (!this.subCompartments.isEmpty()) {
					final SortedSet<Compartment> comp = hcs.getCompartments();
					for (Compartment c : comp) {
						if (this.describes(c)) {
							describes = true;
							break;
						}
					}
				} else {
					final SortedSet<Compartment> comp = hcs.getCompartments();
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
