/*
 * Corrector that fills in a missing declassification marking by copying the one carried by the
 * classification's derived-from marking. When it applies, it adds that marking to the
 * classification and records both the addition and the confidential, secret or top-secret rule
 * that required it. It then returns the corrections; otherwise the original exception is rethrown.
 */
package fenronia.security.classification.correctors;

import fenronia.security.classification.Classifiable;
import fenronia.security.classification.Classification;
import fenronia.security.classification.ClassificationCorrector;
import fenronia.security.classification.Corrections;
import fenronia.security.classification.DeclassificationMarking;
import fenronia.security.classification.DerivedFromMarking;
import fenronia.security.classification.InvalidClassificationException;
import fenronia.security.classification.Marking;
import fenronia.security.classification.MarkingLoader;
import fenronia.security.classification.MissingMarkingException;
import fenronia.security.classification.Rule;
import fenronia.security.classification.RuleScope;

public class DeclassifyOnAdder implements ClassificationCorrector {

  public final static String VERSION = "8.0";

  /**
   * Classification levels looked up by name once, at class initialisation, and used both to build
   * the rules and to pick which rule to record.
   */
  private static final Marking CONFIDENTIAL = 
    MarkingLoader.getInstance().getMarking("confidential");
  private static final Marking SECRET = 
    MarkingLoader.getInstance().getMarking("secret");
  private static final Marking TOP_SECRET = 
    MarkingLoader.getInstance().getMarking("top-secret");

  private static final Rule C_REQUIRES_DECLASSIFY_ON_RULE = new Rule(
      DeclassifyOnAdder.CONFIDENTIAL, "requires", DeclassificationMarking.TYPE,
      RuleScope.DOCUMENT);

  private static final Rule S_REQUIRES_DECLASSIFY_ON_RULE = new Rule(
      DeclassifyOnAdder.SECRET, "requires", DeclassificationMarking.TYPE,
      RuleScope.DOCUMENT);

  private static final Rule TS_REQUIRES_DECLASSIFY_ON_RULE = new Rule(
      DeclassifyOnAdder.TOP_SECRET, "requires", DeclassificationMarking.TYPE,
      RuleScope.DOCUMENT);
  
  public Corrections correct(Classification classification,
      Classifiable docClass, InvalidClassificationException ice, Corrections corrections)
    throws InvalidClassificationException {
    if (ice instanceof MissingMarkingException) {
      MissingMarkingException mme = (MissingMarkingException) ice;
      // Only a missing declassification marking is handled, and only when a derived-from marking
      // exists to supply one.
      if (mme.getMissingMarking().equals(DeclassificationMarking.TYPE) &&
          classification.contains(DerivedFromMarking.TYPE)) {
        // Only the first derived-from marking is consulted; the cast relies on markings of that
        // type being DerivedFromMarking instances.
        DerivedFromMarking dfm =
          (DerivedFromMarking) classification.getFirstMarking(
              DerivedFromMarking.TYPE);
        DeclassificationMarking dom = dfm.getDeclassificationMarking();
        // A derived-from marking with no declassification marking gives nothing to add, so control
        // falls through and ice is rethrown.
        if (dom != null) {
          classification.add(dom);
          if (corrections == null) {
            corrections = new Corrections(classification);
          }
          corrections.addMarkingsAdded(dom);
          // Levels are tested confidential, then secret, then top secret; a classification with
          // none of them ends in InternalError after the marking has already been added.
          if (classification.contains(CONFIDENTIAL)) {
            corrections.addRule(C_REQUIRES_DECLASSIFY_ON_RULE);
          } else if (classification.contains(SECRET)) {
            corrections.addRule(S_REQUIRES_DECLASSIFY_ON_RULE);
          } else if (classification.contains(TOP_SECRET)) {
            corrections.addRule(TS_REQUIRES_DECLASSIFY_ON_RULE);
          } else {
            throw new InternalError("Unexpected classification marking: " +
                classification.getMarkings());
          }
          return corrections;
        }
      }
    }
    throw ice;
  }

  public static void main(String[] args) {
    if (args.length == 1 && args[0].equalsIgnoreCase("-version")) {
      System.out.println(DeclassifyOnAdder.class.getName() + " version \"" +
          DeclassifyOnAdder.VERSION + "\"");
    } else {
      System.out.println("Usage: java " + DeclassifyOnAdder.class.getName() +
          " -version");
    }
  }
}
