/*
 * Abstract corrector that answers a missing-marking failure whose alternatives include a
 * release-to marking, NOFORN and RELIDO by adding the dissemination marking a subclass supplies.
 * Before changing the real classification, it adds the marking to a clone and validates the clone
 * at banner scope. Only if that passes is the marking added, recorded with the level rule, and the
 * corrections returned. Failures it does not handle are rethrown unchanged.
 */
package fenronia.security.classification.correctors;

import fenronia.security.classification.Classifiable;
import fenronia.security.classification.Classification;
import fenronia.security.classification.ClassificationCorrector;
import fenronia.security.classification.Corrections;
import fenronia.security.classification.DisseminationMarking;
import fenronia.security.classification.InvalidClassificationException;
import fenronia.security.classification.Marking;
import fenronia.security.classification.MarkingLoader;
import fenronia.security.classification.MarkingOrSet;
import fenronia.security.classification.MissingMarkingException;
import fenronia.security.classification.ReleaseToMarking;
import fenronia.security.classification.Rule;
import fenronia.security.classification.RuleScope;
import fenronia.security.classification.ValidateOptions;
import fenronia.security.classification.constants.DisseminationMarkings;

public abstract class DisseminationAdder implements ClassificationCorrector {

  private static final Marking CONFIDENTIAL =
    MarkingLoader.getInstance().getMarking("confidential");
  private static final Marking SECRET =
    MarkingLoader.getInstance().getMarking("secret");
  private static final Marking TOP_SECRET =
    MarkingLoader.getInstance().getMarking("top-secret");

  private static final Rule C_REQUIRES_DISSEMINATION_RULE = new Rule(
      DisseminationAdder.CONFIDENTIAL, "requires", DisseminationMarking.TYPE,
      RuleScope.DOCUMENT);

  private static final Rule S_REQUIRES_DISSEMINATION_RULE = new Rule(
      DisseminationAdder.SECRET, "requires", DisseminationMarking.TYPE,
      RuleScope.DOCUMENT);

  private static final Rule TS_REQUIRES_DISSEMINATION_RULE = new Rule(
      DisseminationAdder.TOP_SECRET, "requires", DisseminationMarking.TYPE,
      RuleScope.DOCUMENT);

  /**
   * Supplies the marking to add; it is called separately for the trial, the add and the record, so
   * it must return the same marking each time.
   */
  public abstract Marking getMarkingToAdd();

  public Corrections correct(Classification classification, Classifiable docClass, InvalidClassificationException ice, Corrections corrections)
    throws InvalidClassificationException {
    if (ice instanceof MissingMarkingException) {
      MissingMarkingException mme = (MissingMarkingException) ice;
      // The missing marking must be a set of alternatives containing all three of the release-to
      // type, NOFORN and RELIDO; a single missing marking or a set lacking any of them is not
      // handled.
      if (mme.getMissingMarking() instanceof MarkingOrSet) {
        MarkingOrSet markingOrSet =
          (MarkingOrSet) mme.getMissingMarking();
        if (markingOrSet.contains(ReleaseToMarking.TYPE) &&
            markingOrSet.contains(DisseminationMarkings.NOFORN) &&
            markingOrSet.contains(DisseminationMarkings.RELIDO)) {
          if (canAddMarking(classification, docClass, getMarkingToAdd())) {
            classification.add(getMarkingToAdd());
            if (corrections == null) {
              corrections = new Corrections(classification);
            }
            corrections.addMarkingsAdded(getMarkingToAdd());
            // Rule choice checks confidential, then secret, then top secret; none of them leads to
            // InternalError after the marking was added.
            if (classification.contains(CONFIDENTIAL)) {
              corrections.addRule(C_REQUIRES_DISSEMINATION_RULE);
            } else if (classification.contains(SECRET)) {
              corrections.addRule(S_REQUIRES_DISSEMINATION_RULE);
            } else if (classification.contains(TOP_SECRET)) {
              corrections.addRule(TS_REQUIRES_DISSEMINATION_RULE);
            } else {
              throw new InternalError("Unexpected classification marking: " +
                  classification.getMarkings());
            }
            return corrections;
          }
        }
      }
    }
    throw ice;
  }

  /**
   * Returns true when the trial validation passes; a failure is rethrown as a new exception naming
   * the classification and marking, so correct propagates that exception instead of rethrowing
   * ice.
   */
  private boolean canAddMarking(Classification c, Classifiable docClass, Marking m)
    throws InvalidClassificationException {
    Classification clonedC = (Classification) c.clone();
    clonedC.add(m);
    try {
      clonedC.validate(docClass, RuleScope.BANNER, ValidateOptions.VALIDATE_ONLY);
    } catch (InvalidClassificationException e) {
      throw new InvalidClassificationException("the Classification: " +
          c.getTitle() + " cannot be corrected by adding " + m.getTitle() +
          " because: " + e.getMessage());
    }
    return true;
  }
}
