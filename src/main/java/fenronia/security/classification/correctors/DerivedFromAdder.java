/*
 * Corrector that supplies a missing derived-from marking for a classification that already has a
 * declassification marking. It picks one of two fixed derived-from markings based on the
 * declassification date and adds it in place. It records the addition and the level rule requiring
 * derived-from, then returns the corrections; any other failure is rethrown.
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
import fenronia.security.classification.constants.DeclassificationDateMarkings;

public class DerivedFromAdder implements ClassificationCorrector {

  public final static String VERSION = "9.0";

  /**
   * Derived-from markings loaded by name at class initialisation; the cast assumes the loader
   * returns DerivedFromMarking instances for these names.
   */
  private static final DerivedFromMarking MANUAL_1_52_20041123 =
    (DerivedFromMarking) MarkingLoader.getInstance().getMarking(
        "1-52-20041123");

  private static final DerivedFromMarking MANUAL_1_123_19980224 =
    (DerivedFromMarking) MarkingLoader.getInstance().getMarking(
        "1-123-19980224");

  private static final DerivedFromMarking MANUAL_1_52_20070108 =
    (DerivedFromMarking) MarkingLoader.getInstance().getMarking(
        "1-52-20070108");

  private static final Marking CONFIDENTIAL = 
    MarkingLoader.getInstance().getMarking("confidential");
  private static final Marking SECRET = 
    MarkingLoader.getInstance().getMarking("secret");
  private static final Marking TOP_SECRET = 
    MarkingLoader.getInstance().getMarking("top-secret");

  private static final Rule C_REQUIRES_DERIVED_FROM_RULE = new Rule(
      DerivedFromAdder.CONFIDENTIAL, "requires", DerivedFromMarking.TYPE,
      RuleScope.DOCUMENT);

  private static final Rule S_REQUIRES_DERIVED_FROM_RULE = new Rule(
      DerivedFromAdder.SECRET, "requires", DerivedFromMarking.TYPE,
      RuleScope.DOCUMENT);

  private static final Rule TS_REQUIRES_DERIVED_FROM_RULE = new Rule(
      DerivedFromAdder.TOP_SECRET, "requires", DerivedFromMarking.TYPE,
      RuleScope.DOCUMENT);
  
  public Corrections correct(Classification classification, Classifiable docClass, InvalidClassificationException ice, Corrections corrections)
    throws InvalidClassificationException {
    if (ice instanceof MissingMarkingException) {
      MissingMarkingException mme = (MissingMarkingException) ice;
      // Handles only a missing derived-from marking, and only when a declassification marking is
      // present to decide which one to add.
      if (mme.getMissingMarking().equals(DerivedFromMarking.TYPE) &&
          classification.contains(DeclassificationMarking.TYPE)) {
        // The 20070108 marking is the default; the 20041123 marking replaces it when the
        // DATE_20291123 declassification marking is present. For example, a classification holding
        // DATE_20291123 gets the 20041123 marking, and one holding any other date gets the
        // 20070108 marking.
        DerivedFromMarking dfm = MANUAL_1_52_20070108;
        if (classification.contains(DeclassificationDateMarkings.DATE_20291123)) {
          // Any 20070108 marking already present is removed before the 20041123 one is added, so
          // the classification does not end up carrying both.
          if (classification.contains(MANUAL_1_52_20070108)) {
            classification.remove(MANUAL_1_52_20070108);
          }
          dfm = MANUAL_1_52_20041123;
        }
        classification.add(dfm);
        if (corrections == null) {
          corrections = new Corrections(classification);
        }
        corrections.addMarkingsAdded(dfm);
        // The recorded rule follows the level, checked confidential first; with no recognised
        // level an InternalError is thrown after the classification has already been changed.
        if (classification.contains(CONFIDENTIAL)) {
          corrections.addRule(C_REQUIRES_DERIVED_FROM_RULE);
        } else if (classification.contains(SECRET)) {
          corrections.addRule(S_REQUIRES_DERIVED_FROM_RULE);
        } else if (classification.contains(TOP_SECRET)) {
          corrections.addRule(TS_REQUIRES_DERIVED_FROM_RULE);
        } else {
          throw new InternalError("Unexpected classification marking: " +
              classification.getMarkings());
        }
        return corrections;
      }
    }
    throw ice;
  }

  public static void main(String[] args) {
    if (args.length == 1 && args[0].equalsIgnoreCase("-version")) {
      System.out.println(DerivedFromAdder.class.getName() + " version \"" +
          DerivedFromAdder.VERSION + "\"");
    } else {
      System.out.println("Usage: java " + DerivedFromAdder.class.getName() +
          " -version");
    }
  }
}
