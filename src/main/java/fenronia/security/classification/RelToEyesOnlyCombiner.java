package fenronia.security.classification;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * Merges every REL TO and EYES ONLY marking of a classification into one marking. Instances hold
 * no state, so equals treats any two as equal and hashCode is a constant.
 */
public class RelToEyesOnlyCombiner implements Serializable, MarkingCombiner {
    
/** Current version, printed by <tt>main</tt>. */
public static final String	VERSION = "7.5";

public static final long serialVersionUID = 1L;

/**
 * Resolved once, at class load, from the default loader, not from the loader passed to apply.
 */
private static final DisseminationMarking BASE_ONLY =
(DisseminationMarking)MarkingLoader.getInstance().getMarking("baseonly");

private static final DisseminationMarking RELIDO =
(DisseminationMarking)MarkingLoader.getInstance().getMarking("relido");


/**
* Combines all REL TO and EYES ONLY markings of the target into one
* marking holding the intersection of their countries.  All other REL TO
* and EYES ONLY markings are removed.  If the markings do not intersect,
* BASE ONLY is added unless RELIDO is already present.
* @param	target	The <tt>Classification</tt> to update.
* @param	other	The other <tt>Classification</tt>.
* @param	cor	Optional corrections record for added and removed
* markings.
* @param	loader	The loader to use; the default loader if <tt>null</tt>.
* @throws	IncompatibleMarkingsException	If the markings cannot be
* combined.
*/
public void apply(Classification target, Classification other,
Corrections cor, MarkingLoader loader)
throws IncompatibleMarkingsException {
	
	if (loader == null) {
		loader = MarkingLoader.getInstance();
	} // if
	
	// Walked from the end, so the last REL TO or EYES ONLY in the list seeds the merge and earlier
	// ones are folded into it.
	List targetDM = target.getMarkings(DisseminationMarking.TYPE);
	DisseminationMarking marking = null;
	CountryCodeMarking ccm = null;
	boolean haveEyes = false;
	boolean haveRel = false;
	CountryCodeMarking combined = null;
	String ownerProducer = null;
	
	// First consolidate all REL TO or EYES ONLY markings
	for (int i = targetDM.size() - 1; i >= 0; i--) {
		marking = (DisseminationMarking)targetDM.get(i);
		
		if (marking instanceof ReleaseToMarking ||
		marking instanceof EyesOnlyMarking) {
			if (marking instanceof ReleaseToMarking) {
				haveRel = true;
			}
			else {
				haveEyes = true;
			} // if-else
			
			// Merge this marking into the combined one.  This will
			// consolidate all REL TO or EYES ONLY markings into one that
			// has the intersection of all countries represented by
			// tetragraphs and trigraphs.
			ccm = (CountryCodeMarking)marking;
			
			// With only one such marking, combined is that marking itself, so the removal pass
			// below keeps it and nothing new is added.
			if (combined == null) {
				combined = ccm;
			} else {
				ownerProducer =
				target.getClassificationMarking().getOwnerProducer();
				// Returns null when fewer than two graphs are common. For example, REL TO GEN,
				// FRG, DUT with REL TO GEN, DUT gives {DUT, GEN}, which is kept, but a single
				// common graph counts as no intersection.
				combined = combine(combined, ccm, loader, ownerProducer);
				if (combined == null) {
					// Stopping here leaves combined null, so the next pass removes every REL TO
					// and EYES ONLY marking, including any not yet merged.
					break;
				} // if
			} // if-else
		} // if
		
	} // for
	
	boolean combinedAdded = false;
	
	// Remove all REL TO and EYES ONLY markings except the combined one
	for (int i = targetDM.size() - 1; i >= 0; i--) {
		marking = (DisseminationMarking)targetDM.get(i);
		
		if (marking instanceof ReleaseToMarking ||
		marking instanceof EyesOnlyMarking) {
			
			// An existing marking equal to the merged one is kept in its place, and no new marking
			// is added. combinedAdded keeps only the first such match, so duplicates are removed.
			if (marking.equals(combined) && !combinedAdded) {
				combinedAdded = true;
			} else {
				target.remove(marking);
				
				// Add removal to the list if given
				if (cor != null) {
					cor.addMarkingsRemoved(marking);
				} // if
			} // if-else
			
		} // if
		
		// ignore all other markings
	} // for
	
	// Add the combined marking, or BASE ONLY if no RELIDO is present
	if (!combinedAdded) {
		// combined is also null when the target had no REL TO or EYES ONLY at all, so BASE ONLY is
		// added in that case too, unless RELIDO is present.
		if (combined == null) {
			if (!targetDM.contains(RELIDO)) {
				target.add(BASE_ONLY);
				
				if (cor != null) {
					cor.addMarkingsAdded(BASE_ONLY);
				} // if
			} // if
		}
		else {
			target.add(combined);
			
			if (cor != null) {
				cor.addMarkingsAdded(combined);
			} // if
		} // if-else
	} // if
	
	// Add correction record
	if (cor != null) {
		// The final branch also runs when neither type was found, and then records EYES ONLY
		// combining with EYES ONLY.
		if (haveEyes && haveRel) {
			cor.addRule(fenronia.security.classification.ReleaseToMarking.TYPE,
			Rule.COMBINES, EyesOnlyMarking.TYPE);
		} else if (haveRel){
			cor.addRule(fenronia.security.classification.ReleaseToMarking.TYPE,
			Rule.COMBINES,
			fenronia.security.classification.ReleaseToMarking.TYPE);
		} // if-else
		else {
			cor.addRule(EyesOnlyMarking.TYPE, Rule.COMBINES,
			EyesOnlyMarking.TYPE);
		} // if-else
	} // if
} // apply


/**
* Combines two instances of <tt>CountryCodeMarking</tt> if their markings
* intersect.
* @param	first	First <tt>CountryCodeMarking</tt> to combine.
* @param	second	Second <tt>CountryCodeMarking</tt>
* to combine.
* @param	loader	Markingloader to use in conversion.
* @param	ownerProducer	Owner/producer for a combined REL TO marking.
* @return	A new <tt>CountryCodeMarking</tt> instance, or <tt>null</tt>
* if the markings do not intersect.
* @throws	IncompatibleMarkingsException	If the markings cannot be
* combined.
*/
protected CountryCodeMarking combine(CountryCodeMarking first,
 CountryCodeMarking second, MarkingLoader loader,
 String ownerProducer) 
throws IncompatibleMarkingsException {
	if (loader == null) {
		loader = MarkingLoader.getInstance();
	} // if
	
	// first is typed CountryCodeMarking here, so Java picks the CountryCodeMarking overload at
	// compile time even when first is a ReleaseToMarking.
	SortedSet graphs = getCombinedGraphs(first, second, loader);
	
	if (graphs.size() > 1) {
		// EYES ONLY results only when both inputs are EYES ONLY. Any REL TO input makes the result
		// REL TO under the target's owner/producer.
		if ((first instanceof EyesOnlyMarking)
		&& (second instanceof EyesOnlyMarking)) {
			return EyesOnlyMarking.valueOf(graphs);
		} else {
			return ReleaseToMarking.valueOf(graphs, ownerProducer);
		} // if-else
	}
	else {
		return null;
	} // if-else
	
} // combine


/**
* Returns true if the given <tt>Object</tt> is an instance of
* <tt>RelToEyesOnlyCombiner</tt>.
* @param   obj The <tt>Object</tt> to compare to.
*/
@Override
public boolean equals(Object obj) {
	if (obj != null && obj instanceof RelToEyesOnlyCombiner) {
		return true;
	}
	else {
		return false;
	} // if
} // equals


/**
* Calculate which alpha countries codes to use once a the caveat's
* tetragraph has been expanded into alpha country codes using the
* expander.
*/
public static SortedSet getCombinedGraphs(String tetragraph,
CountryCodeMarking marking, MarkingLoader loader) {
	if (loader == null) {
		loader = MarkingLoader.getInstance();
	} // if
	
	SortedSet combinedGraphs = new TreeSet();
	
	// A tetragraph the marking already releases to is kept whole. Otherwise it is expanded to
	// those member countries and nested organizations the marking releases to.
	if (marking.isReleasableTo(tetragraph)) {
		combinedGraphs.add(tetragraph);
	}
	else {
		InternationalOrganization org = loader
		.getInternationalOrganization(tetragraph);
		
		if (org != null) {
			
			Iterator it = org.getMemberCountries().iterator();
			while (it.hasNext()) {
				String country = (String)it.next();
				if (marking.isReleasableTo(country)) {
					combinedGraphs.add(country);
				}
			}
			
			// Next, get and process nested intl orgs
			it = org.getMemberIntlOrgs().iterator();
			while (it.hasNext()) {
				String country = (String)it.next();
				combinedGraphs.addAll(getCombinedGraphs(country, marking,
				loader));
			}
		} else {
			// At this point we can't determine if the tetragraph is really
			// an intlOrg in a valid marking, or what the releasability is,
			// if the loader doesn't know about it.
			String message = "Cannot determin" +
"e releasability because the marking loader does not recognize '" +
tetragraph + " as a valid international organization tetragraph!";
			// An unknown tetragraph fails the whole combination rather than being skipped.
			throw new MarkingLoadError(message);
		} // if-else
	} // if-else
	
	return combinedGraphs;
} // getCombinedGraphs


/**
* Calculate which alpha countries codes to use once a the caveat's
* tetragraph has been expanded into alpha country codes using the
* expander expander, and the trigraphs already in the REL TO are combined.
*/
public static SortedSet getCombinedGraphs(ReleaseToMarking first,
CountryCodeMarking second) {
	// first is typed ReleaseToMarking, so this resolves to the ReleaseToMarking overload, which
	// falls back to the default loader for null.
	return getCombinedGraphs(first, second, null);
} // getCombinedGraphs


/**
* Calculate which alpha countries codes to use once a the caveats
* have been expanded into alpha country codes using the
* expander expander, and the trigraphs already in the last rel caveat
* are combined.
*/
public static SortedSet getCombinedGraphs(CountryCodeMarking first,
CountryCodeMarking second, MarkingLoader loader) {
	// The intersection is one-sided. Graphs come only from first, and second's tetragraphs count
	// only through second.isReleasableTo.
	SortedSet combinedGraphs = new TreeSet();
	
	// Since these should just be single country codes, the parsers are
	// not used.
	Iterator it = first.trigraphs.iterator();
	
	while (it.hasNext()) {
		String graph = (String)it.next();
		
		if (second.isReleasableTo(graph)) {
			combinedGraphs.add(graph);
		} // if
		
	} // while
	
	// Only REL TO carries tetragraphs here. An EYES ONLY first contributes trigraphs alone.
	if (first instanceof ReleaseToMarking) {
		ReleaseToMarking rel = (ReleaseToMarking)first;
		
		it = rel.tetragraphs.iterator();
		
		while (it.hasNext()) {
			String graph = (String)it.next();
			
			combinedGraphs.addAll(getCombinedGraphs(graph, second, loader));
		} // while
		
	} // if
	return combinedGraphs;
} // getCombinedGraphs


/**
* Calculate which alpha countries codes to use once a the caveats
* have been expanded into alpha country codes using the
* expander expander, and the trigraphs already in the last rel caveat
* are combined.
*/
public static SortedSet getCombinedGraphs(ReleaseToMarking first,
CountryCodeMarking second, MarkingLoader loader) {
	if (loader == null) {
		loader = MarkingLoader.getInstance();
	} // if
	
	SortedSet combinedGraphs = new TreeSet();
	
	// Since these should just be single country codes, the parsers are
	// not used.
	Iterator it = first.trigraphs.iterator();
	
	while (it.hasNext()) {
		String graph = (String)it.next();
		
		if (second.isReleasableTo(graph)) {
			combinedGraphs.add(graph);
		} // if
		
	} // while
	
	it = first.tetragraphs.iterator();
	
	while (it.hasNext()) {
		String graph = (String)it.next();
		
		combinedGraphs.addAll(getCombinedGraphs(graph, second, loader));
	} // while
	
	return combinedGraphs;
} // getCombinedGraphs


/**
* Returns a hash code value for this object.  The hashcode always
* evaluates to the same value.
*/
@Override
public int hashCode() {
	// Constant, to stay consistent with equals, which treats all instances as equal.
	return 1;
  } // hashCode

/**
* True if two or more caveats of this type or two dissimilar types
* affixed.
*/
public boolean matches(Classification target,
Classification other) {
	
	// True means the markings still need combining: more than one of either type in either
	// classification, differing counts, or two single markings that differ.
	int targetRelCount = target.getNumMarkings(ReleaseToMarking.TYPE);
	if (targetRelCount > 1) {
		// Should not have more than one Rel To marking in the
		// classification.
		return true;
	} // if
	
	int targetEyesCount = target.getNumMarkings(EyesOnlyMarking.TYPE);
	if (targetEyesCount > 1) {
		// Should not have more than one EyesOnly marking in the
		// classification.
		return true;
	} // if
	
	int otherRelCount = other.getNumMarkings(ReleaseToMarking.TYPE);
	if (otherRelCount > 1) {
		// Should not have more than one Rel To marking in the
		// classification.
		return true;
	} // if
	
	int otherEyesCount = other.getNumMarkings(EyesOnlyMarking.TYPE);
	if (otherEyesCount > 1) {
		// Should not have more than one EyesOnly marking in the
		// classification.
		return true;
	} // if
	
	int targetCount = targetRelCount + targetEyesCount;
	int otherCount = otherRelCount + otherEyesCount;
	
	// If the entire number of markings between these two
	// doesn't match, then they don't match.
	if (targetCount != otherCount) {
		return true;
	} // if
	
	int totalCount = targetCount + otherCount;
	
	// The two counts are equal here, so the total is even and only zero can occur.
	if ((totalCount == 0) || (totalCount == 1)) {
		// Doesn't contain more than one either type,
		// and since the total counts are the same between
		// the classifications, we can return false.
		return false;
	} // if
	
	if (totalCount == 2) {
		
		// Contains exactly two at this point; one in each
		// class.  If the counts are the same, just make
		// sure both classes have the same marking.
		
		if (targetRelCount == 1) {
			// The target contains exactly one ReleaseTo marking.
			Marking first = target.getFirstMarking(ReleaseToMarking.TYPE);
			// If other holds EYES ONLY instead, this is null. first.equals(null) is false, so the
			// result is true.
			Marking second = other.getFirstMarking(ReleaseToMarking.TYPE);
			return !first.equals(second);
		} // if
		else if (targetEyesCount == 1) {
			// The target contains exactly one EyesOnly marking.
			Marking first = target.getFirstMarking(EyesOnlyMarking.TYPE);
			Marking second = other.getFirstMarking(EyesOnlyMarking.TYPE);
			return !first.equals(second);
		} // if

		else {
			return true;
		} // if-else
		
	} // if

	// Reached with one REL TO and one EYES ONLY on each side, which always needs combining.
	return true;
	
} // matches


/**
* Does the mentioned classification contain or potentially contain the
* marking.
* @param target The classification to check.
* @param type The marking type to check against.
* @param loader The markingloader. NOTE: This might be null.
* @return <tt>Boolean.TRUE</tt> if it may contain the marking, otherwise
* <tt>null</tt>.
*/
public Boolean mayContain(Classification target, MarkingType type,
MarkingLoader loader) {

	// Either marking present means EYES ONLY may appear, while REL TO may appear only from REL TO.
	// Otherwise null is returned, never FALSE.
	if (type.equals(EyesOnlyMarking.TYPE)) {
		if (target.contains(EyesOnlyMarking.TYPE) ||
		target.contains(ReleaseToMarking.TYPE)) {
			return Boolean.TRUE;
		} // if
	} // if
	
	else if (type.equals(ReleaseToMarking.TYPE)) {
		if (target.contains(ReleaseToMarking.TYPE)) {
			return Boolean.TRUE;
		} // if
	} // else if
	
	return null;
} // mayContain


/**
* Returns <tt>true</tt> if this combiner matches either <tt>REL TO</tt> or
* <tt>EYES ONLY</tt>.
* @param	target	The <tt>Classification</tt> containing the
* markings being checked.
* @param	type	The marking type being checked.
*/
public boolean matches(Classification target, MarkingType type) {
	return type.equals(ReleaseToMarking.TYPE) ||
	type.equals(EyesOnlyMarking.TYPE);
} // matches()


/**
* Returns <tt>"RelToEyesOnlyCombiner[]"</tt>.  Used for debugging.
*/
@Override
public String toString() {
	return "RelToEyesOnlyCombiner[]";
  } // toString

/** Prints the current version, or the usage. */
public static void main(String[] args) {
	// The flag is matched case-insensitively and must be the only argument.
	if ((args.length == 1) && args[0].equalsIgnoreCase("-version")) {
		System.out.println(RelToEyesOnlyCombiner.class.getName() +
		" version \"" + RelToEyesOnlyCombiner.VERSION + "\"");
		}
	else {
		System.out.println("Usage: java " +
		RelToEyesOnlyCombiner.class.getName() + " -version");
	}
} // main

} // RelToEyesOnlyCombiner
