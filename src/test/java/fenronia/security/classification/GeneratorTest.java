/*
 * Checks that the generator, given a mix of marking objects and marking words, returns distinct
 * classifications, each valid at document scope, including the expected banners. Unknown words are
 * expected to be ignored, and a generator restored from serialization must give the same list.
 */
package fenronia.security.classification;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.jupiter.api.Test;

class GeneratorTest
{
  @Test
  void generatesDistinctValidClassifications() throws Exception
  {
    MarkingLoader loader = MarkingLoader.getInstance();
    // The input mixes a Marking object with strings, and SECRET appears in both forms.
    List<?> generated = new ClassificationGenerator().generate(Arrays.asList(
        loader.getMarking("secret"), "SECRET", "FRD", "NOFORN", "REL TO USA, GBR", "HCS-P", "20291123"));
    // The set is only as large as the list when no result appears twice.
    assertEquals(new HashSet<Object>(generated).size(), generated.size());
    for (Object o : generated) {
      Classification c = (Classification)o;
      assertTrue(c.isValid(RuleScope.DOCUMENT), c.toString());
      // No result may hold both the baseonly marking and a release marking.
      assertFalse(c.contains(loader.getMarking("baseonly")) && c.contains(ReleaseToMarking.TYPE), c.toString());
    }
    // Only the first line of each toString is kept, which is the banner.
    List<String> banners = generated.stream().map(o -> o.toString().split("\n")[0]).toList();
    assertTrue(banners.containsAll(Arrays.asList("SECRET//NOFORN", "SECRET//REL TO USA, GBR",
        "SECRET//HCS-P//NOFORN", "SECRET//FRD//NOFORN")), banners.toString());
    List<?> secret = new ClassificationGenerator().generate(Arrays.asList("SECRET", "20291123"));
    assertFalse(secret.isEmpty());
    // Adding the unknown word BOGUS must give the same list as leaving it out.
    assertEquals(secret, new ClassificationGenerator().generate(Arrays.asList("SECRET", "20291123", "BOGUS")));
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
      out.writeObject(new ClassificationGenerator());
    }
    Object restored = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
    // The restored generator must reproduce the list from a fresh one.
    assertEquals(secret, ((ClassificationGenerator)restored).generate(Arrays.asList("SECRET", "20291123")));
  }
}
