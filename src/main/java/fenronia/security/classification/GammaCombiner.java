package fenronia.security.classification;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

/**
 * Handles GAMMA compartment combination rules. Two or more GAMMA
 * markings can be combined to result in a marking that contains
 * all GAMMA subcompartments.
 */
public class GammaCombiner implements Serializable, MarkingCombiner
{
    /** The current version. */
    public static final String VERSION = "8.0";

    /** Used for serialization. **/
    public static final long serialVersionUID = 1L;

    /**
     * Applies combining rules to the target.
     */
    public void apply (Classification target, Classification other, Corrections corrections, MarkingLoader loader)
        throws IncompatibleMarkingsException
    {
  	    // Entries returned for the GAMMA type may be SIMarking instances. Any such entry sends the
  	    // work to the branch that merges everything into one SI marking.
  	    List<Marking> gammaMarkings = target.getMarkings(GammaMarking.TYPE);

		List<Marking> gammaCopy = new ArrayList<Marking>();
	    Marking myMarking = null;
	    Iterator<Marking> myIter = gammaMarkings.iterator();
	    ArrayList<Marking> tempList = new ArrayList<Marking>();
	    SIMarking tempSI = null;


		//Copy all markings.
		for (Marking m : gammaMarkings)
		{
		    gammaCopy.add(m);
		}

		boolean siNeedsToBeAdded = false;


		//Only do this if GAMMA appears more than once


		if (gammaMarkings.size() > 1)
		{

				//check to see if SI is present

			while (myIter.hasNext())
			{


				// Compartments from each SI marking are appended to the copy and the SI marking
				// itself is dropped. The loop further down casts every remaining entry to
				// SIMarkingCompartment.
				myMarking = myIter.next();
				if (myMarking instanceof SIMarking)
				{
					tempSI = (SIMarking) myMarking;


					for (Marking siMarking : tempSI)
					{
						tempList.add(siMarking);
					}

					for (Marking aMarking : tempList)
					{
						if (aMarking instanceof SIMarkingCompartment)
						{
							gammaCopy.add(aMarking);
						}
					}

					gammaCopy.remove(tempSI);
					siNeedsToBeAdded = true;
				}
			}

				if (siNeedsToBeAdded)
				{
					TreeSet<SIMarkingCompartment> myCollection = new TreeSet<SIMarkingCompartment>();
					SIMarking siToAdd = null;

					//iterate over all SIMarkingCompartments and store them in treeset
					for (Marking marking : gammaCopy)
					{
						// The TreeSet drops duplicate compartments gathered from several SI
						// markings.
						myCollection.add((SIMarkingCompartment) marking);

					}

					try
					{
						siToAdd = SIMarking.parse("SI");
						siToAdd.setCompartments(myCollection);
					}
					catch (Exception e)
					{

						// Any failure while building the merged SI marking is reported against the
						// last SI marking seen.
						throw new IncompatibleMarkingsException(tempSI, GammaMarking.TYPE);
					}


					//At this point, we have all SIMarkingCompartments have been collected into a single
					//SIMarking.  Remove the original SI markings that held GAMMA and add the new one.
					for (Marking marking : gammaMarkings)
					{
						// Only SIMarking entries are removed from the target before the merged one
						// is added. This branch records no correction.
						if (marking instanceof SIMarking)
							target.remove(marking);
					}
					target.add(siToAdd);

				}
				else
				{
					//Combine all GAMMA markings into one

					GammaMarking gamma = (GammaMarking)gammaMarkings.get(0);
					// This is a pairwise fold. Example: G ABCD, G EFGH and G ABCD combine to G
					// ABCD EFGH.
					for (int i = 1; i < gammaMarkings.size(); i++) {
						gamma = GammaMarking.combine(gamma, (GammaMarking)gammaMarkings.get(i));
					}

					target.replace(GammaMarking.TYPE, gamma);
			        if (corrections != null) {
	    		        corrections.addRule(GammaMarking.TYPE, Rule.COMBINES, GammaMarking.TYPE);
    				}

				}
		}

    }

    /**
     * Returns true if the specified object equals this object.
     */
    public boolean equals (Object obj)
    {
        if (obj == null) {
            return false;
        } else if (obj instanceof GammaCombiner) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns a hash code for this object.
     */
    public int hashCode ()
    {
        // The hash is constant because every instance equals every other.
        return 1;
    }

    /**
     * Returns true if this combiner applies to the specified objects.
     * Should only apply if the classification contains two or more
     * GAMMA compartments.
     */
    public boolean matches (Classification target, Classification other)
    {
        int targetNum = target.getNumMarkings(GammaMarking.TYPE);
        int otherNum = other.getNumMarkings(GammaMarking.TYPE);
	//if there is only one GAMMA between the two classifications
        if ((targetNum + otherNum) < 2) {
            return false;
        } else if (targetNum > 1 || otherNum > 1) {
            return true;
        } else {
            Marking targetGamma = target.getFirstMarking(GammaMarking.TYPE);
            Marking otherGamma = other.getFirstMarking(GammaMarking.TYPE);
            // With exactly one GAMMA on each side, combining applies only when they differ, since
            // two equal markings combine to the same marking.
            return !targetGamma.equals(otherGamma);
        }
    }

    /**
     * Returns true if this combiner applies to the specified objects.
     * Should only apply if the classification contains two or more
     * GAMMA compartments, or one GAMMA marking and the given type is GAMMA.
     */
    public boolean matches (Classification target, MarkingType type)
    {
        int targetNum = target.getNumMarkings(GammaMarking.TYPE);
        // A single GAMMA in the target matches only when another GAMMA is being added.
        return (targetNum > 1) || (targetNum == 1 && type.equals(GammaMarking.TYPE));
    }

    /**
     * Returns TRUE if the type is GAMMA and the target contains a GAMMA marking,
     * otherwise null.
     * @see fenronia.security.classification.MarkingCombiner#mayContain(fenronia.security.classification.Classification, fenronia.security.classification.MarkingType, fenronia.security.classification.MarkingLoader)
     */
    public Boolean mayContain (Classification target, MarkingType type, MarkingLoader loader)
    {
        // Every other case returns null, not Boolean.FALSE.
        return (type.equals(GammaMarking.TYPE) && target.contains(GammaMarking.TYPE)) ? Boolean.TRUE : null;
    }

    /**
     * Returns a string representation of this object.
     */
    public String toString ()
    {
        return "GammaCombiner[]";
    }

    /** Performs operations for this class from the command line. */
    public static void main (String[] args)
    {
        if (args.length == 1 && args[0].equalsIgnoreCase("-version")) {
            System.out.println(GammaCombiner.class.getName() + " version \"" + VERSION + "\"");
        } else {
            System.out.println("Usage: java " + GammaCombiner.class.getName() + " -version");
        }
    }
}
