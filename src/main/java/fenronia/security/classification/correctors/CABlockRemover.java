/*
 * Corrector that handles a disallowed-marking failure caused by a CA block marking that appears
 * alongside a non-base, country or joint classification marking. It removes the CA block marking
 * from the classification in place. It then records the removal and the disallowing rule in a
 * Corrections object and returns it. Any other failure is rethrown unchanged.
 */
package fenronia.security.classification.correctors;

import fenronia.security.classification.CABlockMarking;
import fenronia.security.classification.Classifiable;
import fenronia.security.classification.Classification;
import fenronia.security.classification.ClassificationCorrector;
import fenronia.security.classification.ClassificationMarking;
import fenronia.security.classification.Corrections;
import fenronia.security.classification.CountryClassificationMarking;
import fenronia.security.classification.DisallowedMarkingException;
import fenronia.security.classification.InvalidClassificationException;
import fenronia.security.classification.JointClassificationMarking;
import fenronia.security.classification.NonBaseClassificationMarking;
import fenronia.security.classification.Rule;
import fenronia.security.classification.RuleScope;

public class CABlockRemover implements ClassificationCorrector {

  public final static String VERSION = "8.0";

  /**
   * Rules recorded to explain a removal, one for each classification marking type that disallows
   * CA block at every scope.
   */
  private static final Rule COUNTRY_DISALLOWS_CAB_RULE = new Rule(
      CountryClassificationMarking.TYPE, "disallows", CABlockMarking.TYPE,
      RuleScope.ALL);

  private static final Rule NON_BASE_DISALLOWS_CAB_RULE = new Rule(
      NonBaseClassificationMarking.TYPE, "disallows", CABlockMarking.TYPE,
      RuleScope.ALL);

  private static final Rule JOINT_DISALLOWS_CAB_RULE = new Rule(
      JointClassificationMarking.TYPE, "disallows", CABlockMarking.TYPE,
      RuleScope.ALL);
  
  /**
   * Either fixes the classification and returns the corrections, creating them if null was passed,
   * or rethrows ice so the caller knows this corrector cannot help.
   */
  public Corrections correct(Classification classification, Classifiable docClass, InvalidClassificationException ice, Corrections corrections)
    throws InvalidClassificationException {
    if (ice instanceof DisallowedMarkingException) {
      DisallowedMarkingException dme = (DisallowedMarkingException) ice;
      ClassificationMarking cm = classification.getClassificationMarking();
      // Both conditions must hold: the disallowed marking is the CA block type, and the main
      // classification marking is one of the three types that disallow it.
      if (dme.getDisallowedMarking().equals(CABlockMarking.TYPE) &&
          (cm instanceof NonBaseClassificationMarking || cm instanceof CountryClassificationMarking ||
          cm instanceof JointClassificationMarking)) {
        classification.remove(CABlockMarking.TYPE);
        if (corrections == null) {
          corrections = new Corrections(classification);
        }
        corrections.addMarkingsRemoved(CABlockMarking.TYPE);
        // The rule is chosen by which marking type the classification contains, tested country
        // first, so a classification holding both a country and a joint marking records only the
        // country rule.
        if (classification.contains(CountryClassificationMarking.TYPE)) {
          corrections.addRule(COUNTRY_DISALLOWS_CAB_RULE);
        } else if (classification.contains(NonBaseClassificationMarking.TYPE)) {
          corrections.addRule(NON_BASE_DISALLOWS_CAB_RULE);
        } else if (classification.contains(JointClassificationMarking.TYPE)) {
          corrections.addRule(JOINT_DISALLOWS_CAB_RULE);
        } else {
          throw new InternalError("Unexpected classification marking: " + classification.getMarkings());
        }
        return corrections;
      }
    }
    throw ice;
  }

  public static void main(String[] args) {
    if (args.length == 1 && args[0].equalsIgnoreCase("-version")) {
      System.out.println(CABlockRemover.class.getName() + " version \"" + CABlockRemover.VERSION + "\"");
    } else {
      System.out.println("Usage: java " + CABlockRemover.class.getName() +
          " -version");
    }
  }
}
