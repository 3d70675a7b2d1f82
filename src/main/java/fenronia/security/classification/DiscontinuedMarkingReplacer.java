package fenronia.security.classification;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Replaces one set of markings with another.  Not all fields are handled
 * literally, but just noting that the field was removed may be enough.
 * Users should ensure that all applicable fields are handled.
 * <p>
 * When a classification contained more than one discontinued marking,
 * users should simply create this object once for each discontinued marking.
 *
 *
 */
public class DiscontinuedMarkingReplacer implements DiscontinuedMarkingHandler
{
  /** Holds version information for this class. **/
  public static final String VERSION = "9.0";

  /** Markings to be added **/
  protected Set replacementMarkings = null;
  /** Check source marked flag **/
  protected boolean useSourceMarked = false;

  /**
   * @param replacementMarking the marking to be added (replaces rules will be applied)
   * @param useSourceMarked true to add source marked marking (SRxxx) based on the discontinued
   *     marking (Ux xxx).
   */
  public DiscontinuedMarkingReplacer(Marking replacementMarking, boolean useSourceMarked)
  {
    this.replacementMarkings = new HashSet();
    this.replacementMarkings.add(replacementMarking);
    this.useSourceMarked = useSourceMarked;
  }

  /**
   * @param replacementMarkings the markings to be added (replaces rules will be applied)
   * @param useSourceMarked true to add source marked marking (SRxxx) based on the discontinued
   *     marking (Ux xxx).
   */
  public DiscontinuedMarkingReplacer(Set replacementMarkings, boolean useSourceMarked)
  {
    this.replacementMarkings = replacementMarkings;
    this.useSourceMarked = useSourceMarked;
  }

  /** {@inheritDoc} **/
  public Corrections handleDiscontinuedMarking(
      Marking discontinuedMarking,
      Classification classification,
      Classifiable docClass,
      Corrections corrections)
    throws InvalidClassificationException
  {
    if (corrections == null) {
      corrections = new Corrections(classification);
    }

    classification.remove(discontinuedMarking, true);
    classification.addDiscontinuedMarking(discontinuedMarking);
    corrections.addMarkingsRemoved(discontinuedMarking);

		// for each replacement marking, add a replaces rule.
		Iterator it = replacementMarkings.iterator();
		while (it.hasNext()) {
			Marking replacement = (Marking)it.next();
			classification.add(replacement);
			corrections.addMarkingsAdded(replacement);
			Rule rule = new Rule(replacement, "replaces", discontinuedMarking, RuleScope.ALL);
			corrections.addRule(rule);
		}

    if (useSourceMarked) {
      // Add source marked
      SourceMarkedMarking smm =
        SourceMarkedMarking.valueOf(discontinuedMarking.getAbbreviation());
      classification.add(smm);
    }

    return corrections;
  }

  public static void main(String [] args) 
  {
    if (args.length==1 && args[0].equalsIgnoreCase("-version")) {
      System.out.println(DiscontinuedMarkingReplacer.class.getName() + 
        " version \"" + VERSION + "\"");
    } else {
      System.out.println("Usage: java " + DiscontinuedMarkingReplacer.class.getName() +  " -version");
    }
  }
}
