/*
 * Checks Classification.mayContain in four forms: a single marking, a marking type, a
 * MarkingAndSet pair and another Classification. A marking that the held markings disallow is
 * refused in each form, and a marking already held is allowed. A classification contains another
 * only when it already covers both its level and its markings.
 */
package fenronia.security.classification;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class MayContainTest
{
  private static final MarkingLoader LOADER = MarkingLoader.getInstance();

  @Test
  void disallowedMarkingIsRefusedAsMarkingTypeAndSet() throws Exception
  {
    Classification noforn = Classification.parse("SECRET//NOFORN");
    // Takes the REL TO marking from a parsed banner, since its country list is part of the
    // marking.
    Marking rel = Classification.parse("SECRET//REL TO USA, GBR").getFirstMarking(ReleaseToMarking.TYPE);
    assertFalse(noforn.mayContain(rel));
    assertFalse(noforn.mayContain(ReleaseToMarking.TYPE));
    // The pair is still refused, because NOFORN disallows its REL TO half.
    assertFalse(noforn.mayContain(new MarkingAndSet(LOADER.getMarking("secret"), rel)));
  }

  @Test
  void heldMarkingIsAllowedAsMarkingTypeAndSet() throws Exception
  {
    Classification si = Classification.parse("SECRET//SI//NOFORN");
    assertTrue(si.mayContain(LOADER.getMarking("si")));
    assertTrue(si.mayContain(SIMarking.TYPE));
    assertTrue(si.mayContain(new MarkingAndSet(LOADER.getMarking("si"), LOADER.getMarking("baseonly"))));
    // a marking that would change the classification is not contained (SECRET alone does not cover SI)
    assertFalse(Classification.parse("SECRET").mayContain(LOADER.getMarking("si")));
  }

  @Test
  void classificationIsContainedUpToItsLevel() throws Exception
  {
    Classification secret = Classification.parse("SECRET//SI//NOFORN");
    // A lower level carrying SI, which is already held, is contained.
    assertTrue(secret.mayContain(Classification.parse("CONFIDENTIAL//SI")));
    assertFalse(secret.mayContain(Classification.parse("TOP SECRET//SI//NOFORN")));
    // Same level, but SECRET alone lacks SI, so it cannot contain a classification that carries
    // SI.
    assertFalse(Classification.parse("SECRET").mayContain(Classification.parse("SECRET//SI")));
  }
}
