/*
 * Names the USA_FVEY release-to marking as the one marking this DisseminationAdder subclass
 * returns from getMarkingToAdd.
 */
package fenronia.security.classification.correctors;

import fenronia.security.classification.Marking;
import fenronia.security.classification.constants.ReleaseToMarkings;

public class RelToFVEYAdder extends DisseminationAdder {
  
  @Override
  public Marking getMarkingToAdd() {
    return ReleaseToMarkings.USA_FVEY;
  }
}
