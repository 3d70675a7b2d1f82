/*
 * Checks how two classifications merge into one. The expected results are that the higher level
 * wins, compartments of the same control join into one entry, release lists intersect, the later
 * declassification date is kept and an immutable classification refuses. Results are compared as
 * banners, or as marking lists for the dates.
 */
package fenronia.security.classification;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class CombineTest
{
  /**
   * Uses the static form of combine and returns the banner of the result, so each case reads as
   * input, input, expected output.
   */
  private static String combine(String a, String b) throws Exception
  {
    return Classification.combine(Classification.parse(a), Classification.parse(b)).toString();
  }

  @Test
  void higherLevelWinsAndSciMerges() throws Exception
  {
    assertEquals("SECRET//NOFORN", combine("SECRET//NOFORN", "CONFIDENTIAL"));
    Classification si = Classification.parse("SECRET//SI");
    assertEquals("SECRET//SI/TK", si.combine(Classification.parse("SECRET//TK")).toString());
    Classification p = Classification.parse("SECRET//HCS-P//NOFORN");
    assertEquals("SECRET//HCS-O-P//NOFORN", Classification.combine(p, Classification.parse("SECRET//HCS-O//NOFORN")).toString());
    // The static combine must not write into its first argument, so p keeps its own banner.
    assertEquals("SECRET//HCS-P//NOFORN", p.toString());
    // A fresh parse of the same banner must also be unaffected by the combine above.
    assertEquals("SECRET//HCS-P//NOFORN", Classification.parse("SECRET//HCS-P//NOFORN").toString());
    // Sub-compartments of one control join into one entry: RSV-ABC and RSV-XYZ give RSV-ABC-XYZ.
    assertEquals("SECRET//RSV-ABC-XYZ//NOFORN", combine("SECRET//RSV-ABC//NOFORN", "SECRET//RSV-XYZ//NOFORN"));
    // A bare KDK plus KDK-KAND yields only the more specific KDK-KAND.
    assertEquals("SECRET//KDK-KAND//NOFORN", combine("SECRET//KDK//NOFORN", "SECRET//KDK-KAND//NOFORN"));
    // The result is in a fixed order rather than input order: HCS sorts before SI-G and TK even
    // though the first input lists SI-G first.
    assertEquals("TOP SECRET//HCS-O-P/SI-G/TK//NOFORN",
        combine("TOP SECRET//SI-G/HCS-P/TK//NOFORN", "SECRET//HCS-O//NOFORN"));
    // Here the second input already holds HCS-O and HCS-P as separate entries, and they stay
    // separate, unlike the single entries that merged above.
    assertEquals("TOP SECRET//HCS-O/HCS-P/SI-ABC//NOFORN",
        combine("TOP SECRET//HCS-P/SI-ABC//NOFORN", "SECRET//HCS-O/HCS-P//NOFORN"));
    assertEquals("TOP SECRET//HCS-O/HCS-P/KDK-KAND//NOFORN",
        combine("TOP SECRET//HCS-P/KDK-KAND//NOFORN", "SECRET//HCS-O/HCS-P//NOFORN"));
    // Portion markings in parentheses parse too: FOUO disappears when a U portion meets a C
    // portion, but stays when both are U.
    assertEquals("CONFIDENTIAL", combine("(U//FOUO)", "(C)"));
    assertEquals("UNCLASSIFIED//FOUO", combine("(U//FOUO)", "(U)"));
  }

  @Test
  void releasabilityIntersectsOrFallsBackToNoforn() throws Exception
  {
    // The REL TO lists are intersected, so {USA, GBR, CAN} and {USA, GBR, AUS} leave {USA, GBR}.
    assertEquals("SECRET//REL TO USA, GBR", combine("SECRET//REL TO USA, GBR, CAN", "SECRET//REL TO USA, GBR, AUS"));
    // The intersection here leaves only USA, and the expected result is NOFORN rather than a REL
    // TO list.
    assertEquals("SECRET//NOFORN", combine("SECRET//REL TO USA, GBR", "SECRET//REL TO USA, CAN"));
    assertEquals("SECRET//NOFORN", combine("SECRET//REL TO USA, GBR", "SECRET//NOFORN"));
  }

  @Test
  void laterDeclassificationDateWins() throws Exception
  {
    // The two dates are combined in both orders so the result cannot depend on argument order, and
    // the later date, 20320108, is kept each time.
    String early = "SECRET//NOFORN//20291123", late = "SECRET//NOFORN//20320108";
    assertEquals("[SECRET, NOFORN, 20320108]", Classification.combine(Classification.parse(early),
        Classification.parse(late)).getMarkings().toString());
    assertEquals("[SECRET, NOFORN, 20320108]", Classification.combine(Classification.parse(late),
        Classification.parse(early)).getMarkings().toString());
  }

  @Test
  void fgiGammaAndDisplayOnlyCombine() throws Exception
  {
    // FGI country lists merge into one sorted list, GBR and CAN giving CAN GBR.
    assertEquals("SECRET//FGI CAN GBR//NOFORN", combine("SECRET//FGI GBR//NOFORN", "SECRET//FGI CAN//NOFORN"));
    assertEquals("TOP SECRET//SI-G ABCD EFGH//NOFORN",
        combine("TOP SECRET//SI-G ABCD//NOFORN", "TOP SECRET//SI-G EFGH//NOFORN"));
    // A bare SI-G takes on the other side's ABCD sub-list.
    assertEquals("TOP SECRET//SI-G ABCD//NOFORN", combine("TOP SECRET//SI-G//NOFORN", "TOP SECRET//SI-G ABCD//NOFORN"));
    // SI-ABC-G is a single entry and absorbs EFGH, whereas the separate SI-ABC/SI-G on the next
    // line keeps SI-ABC apart.
    assertEquals("TOP SECRET//SI-ABC-G ABCD EFGH//NOFORN",
        combine("TOP SECRET//SI-ABC-G ABCD//NOFORN", "TOP SECRET//SI-G EFGH//NOFORN"));
    assertEquals("TOP SECRET//SI-ABC/SI-G ABCD EFGH//NOFORN",
        combine("TOP SECRET//SI-ABC/SI-G ABCD//NOFORN", "TOP SECRET//SI-G EFGH//NOFORN"));
    // Two DISPLAY ONLY markings for different countries are expected to give NOFORN, not a joined
    // list.
    assertEquals("SECRET//NOFORN", combine("SECRET//DISPLAY ONLY GBR", "SECRET//DISPLAY ONLY CAN"));
  }

  @Test
  void immutableRefuses()
  {
    Classification immutable = Classification.createImmutable("SECRET");
    assertThrows(IllegalStateException.class, () -> immutable.combine(Classification.parse("TOP SECRET")));
    // The refused combine must leave the banner unchanged.
    assertEquals("SECRET", immutable.toString());
  }
}
