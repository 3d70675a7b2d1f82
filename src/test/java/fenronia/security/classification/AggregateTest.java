/*
 * Exercises two ways of keeping a running result over many classifications. A combiner holds the
 * most restrictive of what was added, and how it undoes a removal depends on the mode it was built
 * with. A composite's result follows its children and its own minimum classification. Each test
 * adds and removes parsed banners and reads the result after each step. The composite test also
 * round-trips the composite through Java serialization and edits it afterwards.
 */
package fenronia.security.classification;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.junit.jupiter.api.Test;

class AggregateTest
{
  /**
   * Short parser so each banner fits on one line; a parse error fails the test.
   */
  private static Classification c(String s) throws Exception
  {
    return Classification.parse(s);
  }

  @Test
  void combinerKeepsRunningMinimumByCount() throws Exception
  {
    // With removal by count the two equal SECRET adds are two entries, so the first remove leaves
    // one and the minimum stays SECRET//SI//NOFORN; only the second remove brings it back down to
    // the CONFIDENTIAL banner.
    ClassificationCombiner combiner = new ClassificationCombiner(ClassificationCombiner.REMOVE_BY_COUNT);
    combiner.add(c("CONFIDENTIAL//REL TO USA, GBR"));
    combiner.add(c("SECRET//SI//NOFORN"));
    combiner.add(c("SECRET//SI//NOFORN"));
    assertEquals("SECRET//SI//NOFORN", combiner.getMinimumClassification().toString());
    combiner.remove(c("SECRET//SI//NOFORN"));
    assertEquals("SECRET//SI//NOFORN", combiner.getMinimumClassification().toString());
    combiner.remove(c("SECRET//SI//NOFORN"));
    assertEquals("CONFIDENTIAL//REL TO USA, GBR", combiner.getMinimumClassification().toString());
  }

  @Test
  void removalByValueDropsAllCopiesAndNoRemovalRefuses() throws Exception
  {
    ClassificationCombiner byValue = new ClassificationCombiner(ClassificationCombiner.REMOVE_BY_VALUE);
    ClassificationCombiner none = new ClassificationCombiner();
    // Both combiners get the same three additions, so any difference below comes only from how
    // each was built.
    for (ClassificationCombiner combiner : new ClassificationCombiner[] {byValue, none}) {
      combiner.add(c("CONFIDENTIAL"));
      combiner.add(c("SECRET//TK"));
      combiner.add(c("SECRET//TK"));
    }
    // Removal by value drops both SECRET//TK entries in one call, so CONFIDENTIAL is all that
    // remains.
    byValue.remove(c("SECRET//TK"));
    assertEquals("CONFIDENTIAL", byValue.getMinimumClassification().toString());
    // The combiner built with no mode refuses any removal with IllegalStateException, and the
    // failed call must leave its minimum as it was.
    assertThrows(IllegalStateException.class, () -> none.remove(c("SECRET//TK")));
    assertEquals("SECRET//TK", none.getMinimumClassification().toString());
  }

  @Test
  void compositeFollowsChildChanges() throws Exception
  {
    CompositeClassification composite = new CompositeClassification("CONFIDENTIAL");
    Classification child = c("CONFIDENTIAL");
    Classification other = c("SECRET//SI");
    composite.addChild(child);
    composite.addChild(other);
    assertEquals("SECRET//SI", composite.getClassification().toString());
    // The child is edited directly, with no call on the composite, and the composite's result must
    // still rise to TOP SECRET.
    child.add(MarkingLoader.getInstance().getMarking("top-secret"));
    assertEquals("TOP SECRET//SI", composite.getClassification().toString());
    // Once the child is removed, the result falls back to what the remaining child and the
    // composite's own CONFIDENTIAL give.
    composite.removeChild(child);
    assertEquals("SECRET//SI", composite.getClassification().toString());
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
      out.writeObject(composite);
    }
    CompositeClassification restored =
        (CompositeClassification)new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
    // An edit to the restored minimum classification must show up in getClassification, so the
    // link between them has to survive deserialization.
    restored.getMinimumClassification().add(MarkingLoader.getInstance().getMarking("top-secret"));
    assertEquals("TOP SECRET//SI", restored.getClassification().toString());
  }
}
