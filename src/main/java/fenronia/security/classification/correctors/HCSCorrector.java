/*
 * Recovers from one kind of validation failure: when a missing-marking exception offers a choice
 * of markings that includes both the P and O HCS compartments, the classification's HCS marking is
 * replaced with HCS-P and that addition is recorded in the corrections, which are created from the
 * classification if none were passed in. Every other exception is rethrown unchanged.
 */
package fenronia.security.classification.correctors;

import fenronia.security.classification.Classifiable;
import fenronia.security.classification.Classification;
import fenronia.security.classification.ClassificationCorrector;
import fenronia.security.classification.Corrections;
import fenronia.security.classification.HCSMarking;
import fenronia.security.classification.HCSMarkingCompartment;
import fenronia.security.classification.InvalidClassificationException;
import fenronia.security.classification.MarkingOrSet;
import fenronia.security.classification.MissingMarkingException;

public class HCSCorrector implements ClassificationCorrector {

  public Corrections correct(Classification classification, Classifiable docClass, InvalidClassificationException ice, Corrections corrections)
    throws InvalidClassificationException {
    if (ice instanceof MissingMarkingException) {
      MissingMarkingException mme = (MissingMarkingException) ice;
      if (mme.getMissingMarking() instanceof MarkingOrSet) {
        MarkingOrSet markingOrSet =
          (MarkingOrSet) mme.getMissingMarking();
        // Both compartments must be among the alternatives; a set offering only P, or only O,
        // falls through to the rethrow.
        if (markingOrSet.contains(HCSMarkingCompartment.parse("P")) &&
            markingOrSet.contains(HCSMarkingCompartment.parse("O"))) {
          classification.remove(HCSMarking.TYPE);
          classification.add(HCSMarking.parse("HCS-P"));
          if (corrections == null) {
            corrections = new Corrections(classification);
          }
          corrections.addMarkingsAdded(HCSMarking.parse("HCS-P"));
          return corrections;
        }
      }
    }
    throw ice;
  }
}
