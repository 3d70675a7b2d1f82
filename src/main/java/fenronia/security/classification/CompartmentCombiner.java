package fenronia.security.classification;

import java.util.ArrayList;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * A CompartmentCombiner is a MarkingCombiner that is used to combine the
 * compartments of compartmentalized markings.
 */

public class CompartmentCombiner implements MarkingCombiner {

	public void apply(Classification target, Classification other, Corrections corrections, 
		MarkingLoader loader) throws IncompatibleMarkingsException {

		SortedSet<Compartment> targCompartments = new TreeSet<Compartment>();
		SortedSet<Compartment> otherCompartments = new TreeSet<Compartment>();

		Marking tarCompartmentedMarking = null;
		Marking othCompartmentedMarking = null;

		// locate all of the compartments within the target classification, passing over SI markings as matches does
		for (Marking m : target.getMarkings()) {

			// Only the first compartmentalized, non-SI marking that is not already present in
			// other is taken.
			if (m instanceof Compartmentalized && !(m instanceof SIMarking) && !other.getMarkings().contains(m)) {
				tarCompartmentedMarking = m;
				Compartmentalized c = (Compartmentalized) m;
				targCompartments = c.getCompartments();
				break;
			}
		}

		// locate all of the compartments within the other (incoming) classification's marking of the same type
		for (Marking m : other.getMarkings()) {

			// The incoming marking must have the same type as the chosen target marking. If none
			// does, the method returns without changing the target.
			if (m instanceof Compartmentalized && tarCompartmentedMarking != null
					&& m.getType().equals(tarCompartmentedMarking.getType())) {
				othCompartmentedMarking = m;
				Compartmentalized c = (Compartmentalized) m;
				otherCompartments = c.getCompartments();
				break;
			}
		}
		// no pair of one type to combine
		if (othCompartmentedMarking == null) {
			return;
		}

		// take the compartmentalized marking out of the target classification
		List<Marking> markingsToAddToTarget = new ArrayList();
		target.remove(tarCompartmentedMarking);
		// a new marking takes the combined compartments: the one found may be held by the inputs and the parse caches
		Compartmentalized c;
		try {
			c = (Compartmentalized) loader.getMarkingReader(tarCompartmentedMarking.getType())
					.parse(tarCompartmentedMarking.getPortionMarking(), null);
		} catch (InvalidMarkingException e) {
			// A failed reparse is reported as incompatibility between the two markings.
			throw new IncompatibleMarkingsException(tarCompartmentedMarking, othCompartmentedMarking);
		}
	
		// combine the compartments
		markingsToAddToTarget.addAll(otherCompartments);
		markingsToAddToTarget.addAll(targCompartments);
		target.remove(othCompartmentedMarking);
		c.setCompartments(new TreeSet<Marking>(markingsToAddToTarget));
		tarCompartmentedMarking = (Marking)c;
		target.add(tarCompartmentedMarking);
	}

	// This will return whether the compartments of the combining classifications
	// are a valid match for this combiner
	public boolean matches(Classification target, Classification other) {

		// for keeping track of the result of this match
		boolean decision = false;

		SortedSet<Compartment> targCompartments = new TreeSet<Compartment>();
		SortedSet<Compartment> otherCompartments = new TreeSet<Compartment>();

		// there are times when missing markings can confuse the accuracy of this match
		// by keeping track of the marking types we can ignore situations where we should
		// not more forward
		MarkingType markingTypeTarget = null;
		MarkingType markingTypeOther = null;

		// Locate the compartments from the first classification
		for (Marking m : target.getMarkings()) {

			// reject all SIMarkings because they are tested elsewhere
			if ((m instanceof Compartmentalized) && !(m instanceof SIMarking)) {

				// Unlike apply, this method does not skip markings shared with other. The first
				// compartmentalized, non-SI marking on each side is used.
				markingTypeTarget = m.getType();	
				Compartmentalized c = (Compartmentalized) m;
				targCompartments = c.getCompartments();
				break;
			}

		}

		// Compare with the compartments from the second classification
		for (Marking m : other.getMarkings()) {

			// reject all SIMarkings because they are tested elsewhere
			if ((m instanceof Compartmentalized) && !(m instanceof SIMarking)) {

				markingTypeOther = m.getType();	
				Compartmentalized c = (Compartmentalized) m;
				otherCompartments = c.getCompartments();
				break;
			}
		}

		// sets the match if the compartments are not equal
		if(!targCompartments.equals(otherCompartments) && 
			markingTypeTarget != null && markingTypeOther != null &&
			markingTypeTarget.equals(markingTypeOther)){
			// A match requires both sides to have such a marking, with the same type and differing
			// compartment sets.
			decision = true;
		}

		return decision;
	}

	// This will return whether the target has compartments and its markings
	// of the given type are compartmentalized
	public boolean matches(Classification target, MarkingType type) {

		boolean targetHasCompartments = false;

		// locate all of the compartmented markings within the target classification
		for (Marking m : target.getMarkings()) {

			// This scan includes SI markings. Any compartmentalized marking with at least one
			// compartment counts.
			if (!(m instanceof Compartmentalized)) {
				continue;
			}

			Compartmentalized c = (Compartmentalized) m;
			if (c.getCompartments().size() > 0) {
				targetHasCompartments = true;
				break;
			}
		}

		boolean typeIsCompartmentalized = false;

		List<Marking> markings = target.getMarkings(type);
		for(Marking m: markings){
			if(m instanceof Compartmentalized){
				typeIsCompartmentalized = true;
				break;
			}
		}

		// Both conditions are required: some marking has compartments, and some marking of the
		// given type is compartmentalized.
		if (targetHasCompartments && typeIsCompartmentalized) {
			return true;
		}else {
			return false;
		}

	}

	public Boolean mayContain(Classification target, MarkingType type, MarkingLoader loader) {

		// The loader is not used, and the result is never null.
		return this.matches(target, type);
	}

}
