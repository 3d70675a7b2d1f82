/*
 * Names the NOFORN dissemination marking as the one marking this DisseminationAdder subclass
 * returns from getMarkingToAdd.
 */
package fenronia.security.classification.correctors;

import fenronia.security.classification.Marking;
import fenronia.security.classification.constants.DisseminationMarkings;

public class BaseOnlyAdder extends DisseminationAdder {

  @Override
  public Marking getMarkingToAdd() {
    return DisseminationMarkings.NOFORN;
  }
}
