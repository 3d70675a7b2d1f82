/*
 * Checks validation by Classification.parse and validate against the rules of the default
 * markings. The tests cover refusal of disallowed markings, document-scope rules that are
 * corrected or refused depending on options, the case each corrector handles, and implied
 * markings. They also cover rules that differ only in action, discontinued markings and the
 * document's ceiling. parse applies correctors unless VALIDATE_ONLY is passed, so several tests
 * compare the corrected result with the refusal.
 */
package fenronia.security.classification;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;
import java.util.TreeSet;

import org.junit.jupiter.api.Test;

import fenronia.security.classification.constants.ReleaseToMarkings;

/** Validation through Classification.parse and validate, with the rules, correctors and handlers of markings.txt. */
class ValidationTest
{
  private final MarkingLoader loader = MarkingLoader.getInstance();

  /**
   * Parses the text and adds the source marking that the corrector cases rely on.
   */
  private Classification withSource(String text) throws InvalidClassificationException
  {
    Classification c = Classification.parse(text);
    c.add(loader.getMarking("1-52-20041123"));
    return c;
  }

  @Test
  void disallowedMarkingIsRefused()
  {
    // VALIDATE_ONLY makes the NOFORN and REL TO clash throw instead of being corrected.
    assertThrows(DisallowedMarkingException.class,
        () -> Classification.parse("SECRET//NOFORN/REL TO USA, GBR", ValidateOptions.VALIDATE_ONLY));
    assertFalse(Classification.isValid("SECRET//BOGUS"));
    assertTrue(Classification.isValid("SECRET"));
  }

  @Test
  void documentRulesAreCorrectedOrRefusedByScope() throws Exception
  {
    String text = "SECRET//REL TO USA, FVEY//20291123";
    Classification c = Classification.parse(text);
    // Document scope with correctors adds the source marking, and the returned corrections record
    // the addition.
    Corrections corrections = c.validate(RuleScope.DOCUMENT, ValidateOptions.DEFAULT);
    Marking source = loader.getMarking("1-52-20041123");
    assertTrue(corrections.containsMarkingAdded(source));
    assertTrue(c.contains(source));

    // The same rule without correctors throws MissingMarkingException.
    assertThrows(MissingMarkingException.class,
        () -> Classification.parse(text).validate(RuleScope.DOCUMENT, ValidateOptions.DEFAULT_NO_CORRECTORS));

    Classification unchanged = Classification.parse(text);
    // Under RuleScope.ALL no document rule is applied: there are no corrections and the result
    // equals a fresh parse.
    assertTrue(unchanged.validate(RuleScope.ALL, ValidateOptions.DEFAULT).isEmpty());
    assertEquals(Classification.parse(text), unchanged);
  }

  @Test
  void eachCorrectorMendsItsCase() throws Exception
  {
    // DeclassifyOnAdder: the source's declassification date
    Classification c = Classification.parse("SECRET//REL TO USA, FVEY");
    c.add(loader.getMarking("1-52-20041123"));
    c.validate(RuleScope.DOCUMENT, ValidateOptions.DEFAULT);
    // A constant built from the date string compares as contained, so contains works by equality.
    assertTrue(c.contains(DeclassificationDateMarking.createConstant("20291123")));

    // RelToFVEYAdder, and BaseOnlyAdder where REL TO is disallowed
    c = withSource("SECRET//20291123");
    c.validate(RuleScope.DOCUMENT, ValidateOptions.DEFAULT);
    assertTrue(c.contains(ReleaseToMarkings.USA_FVEY));
    // With RSEN present REL TO is disallowed, so NOFORN is added instead.
    c = withSource("SECRET//RSEN//20291123");
    c.validate(RuleScope.DOCUMENT, ValidateOptions.DEFAULT);
    assertTrue(c.contains(loader.getMarking("baseonly")));

    // HCSCorrector: HCS needs a compartment
    assertEquals("(S//HCS-P//NF)", Classification.parse("SECRET//HCS//NOFORN").getPortionMarking());
    assertThrows(MissingMarkingException.class,
        () -> Classification.parse("SECRET//HCS//NOFORN", ValidateOptions.VALIDATE_ONLY));

    // CABlockRemover: a country classification carries no CA block
    c = Classification.parse("//GBR SECRET");
    c.add(DeclassificationDateMarking.createConstant("20291123"));
    // Cloned before correcting, so the refusal is checked on an uncorrected copy that the lambda
    // can capture.
    Classification refused = (Classification)c.clone();
    assertThrows(DisallowedMarkingException.class, () -> refused.validate(RuleScope.ALL, ValidateOptions.VALIDATE_ONLY));
    c.validate(RuleScope.ALL, ValidateOptions.DEFAULT);
    // After correction no marking of the CA block type remains.
    assertFalse(c.contains(CABlockMarking.TYPE));
  }

  @Test
  void impliedMarkingIsAdded() throws Exception
  {
    // NOFORN is added at parse because HCS-P implies it.
    assertTrue(Classification.parse("SECRET//HCS-P").contains(loader.getMarking("baseonly")));
  }

  @Test
  void rulesDifferingOnlyInActionAreKeptApart()
  {
    Marking si = loader.getMarking("si"), noforn = loader.getMarking("baseonly");
    // A TreeSet drops elements that compare equal, so a size of 2 shows the action takes part in
    // ordering.
    assertEquals(2, new TreeSet<>(List.of(new Rule(si, Rule.REQUIRES, noforn, RuleScope.ALL),
        new Rule(si, Rule.DISALLOWS, noforn, RuleScope.ALL))).size());
  }

  @Test
  void discontinuedMarkingsAreHandledAsDefined() throws Exception
  {
    // One discontinued marking throws, while WNINTEL is silently removed and recorded.
    assertThrows(DiscontinuedMarkingException.class, () -> Classification.parse("SECRET//NOCONTRACT"));
    Classification removed = Classification.parse("SECRET//WNINTEL");
    assertEquals("SECRET", removed.getAbbreviation());
    assertTrue(removed.containsDiscontinuedMarkings());
    Classification copy = (Classification) removed.clone();
    copy.addDiscontinuedMarking(loader.getMarking("nocontract"));
    // The clone has its own discontinued list: adding to the copy leaves the original with one
    // entry.
    assertEquals(1, removed.getDiscontinuedMarkings().size());
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
      out.writeObject(copy);
    }
    // A serialization round trip keeps the copy's two discontinued markings, and the restored list
    // can still grow to three.
    Classification restored = (Classification) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
    restored.addDiscontinuedMarking(loader.getMarking("proprietary"));
    assertEquals(3, restored.getDiscontinuedMarkings().size());
    // PROPRIETARY is read as a synonym of PROPIN, not as discontinued.
    assertEquals("SECRET//PROPIN", Classification.parse("SECRET//PROPRIETARY").getAbbreviation());
  }

  @Test
  void documentClassificationMustNotBeExceeded() throws Exception
  {
    Classification document = Classification.parse("SECRET");
    assertThrows(DocumentClassificationExceededException.class,
        () -> Classification.parse("TOP SECRET").validate(document));
    assertTrue(Classification.parse("CONFIDENTIAL").validate(document).isEmpty());
  }
}
