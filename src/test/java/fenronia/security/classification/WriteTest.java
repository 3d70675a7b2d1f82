/*
 * Checks how a Classification is written out: full title, abbreviation, portion marking and
 * toString, for both banner and portion input. It also checks the classification authority block
 * and the declassification text.
 */
package fenronia.security.classification;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class WriteTest {

    @Test
    void writesTitleAbbreviationPortionAndToString() throws Exception {
        // Lower-case text and the synonym "no foreign" are accepted, and TK/SI is reordered as
        // SI/TK in every output.
        Classification banner = Classification.parse("top secret//tk/si-abc//no foreign");
        assertEquals("TOP SECRET//SPECIAL INTELLIGENCE-ABC/TALENT KEYHOLE//NOT RELEASABLE TO FOREIGN NATIONALS",
                banner.getTitle());
        assertEquals("TOP SECRET//SI-ABC/TK//NOFORN", banner.getAbbreviation());
        assertEquals("(TS//SI-ABC/TK//NF)", banner.getPortionMarking());
        assertEquals("TOP SECRET//SI-ABC/TK//NOFORN", banner.toString());
        String runs = Classification.parse("TOP SECRET//ECI ABC/EL/GAMMA ABCD//NOFORN").getAbbreviation();
        // Consecutive SCI markings are joined by single slashes, and GAMMA ABCD is written G ABCD.
        assertTrue(runs.endsWith("/EL/G ABCD//NOFORN"), runs);
        assertEquals("(U)", Classification.parse("(U)").toString());
        // toString follows the input form: parenthesized input gives a portion marking, while the
        // bare S//NF gives a banner.
        assertEquals("(S//NF)", Classification.parse("(S//NF)").toString());
        assertEquals("SECRET//NOFORN", Classification.parse("S//NF").toString());
        assertEquals("(S//REL TO USA, GBR)", Classification.parse("(S//REL TO USA, GBR)").toString());
    }

    @Test
    void writesClassificationAuthorityBlockAndDeclassification() throws Exception {
        // A mutable copy, so the markings added below can be stored.
        Classification c = Classification.createMutable(Classification.parse("SECRET//NOFORN//20291123"));
        assertEquals("20291123", c.getDeclassifyOnText());
        assertEquals("SECRET//NOT RELEASABLE TO FOREIGN NATIONALS//20291123", c.getTitleWithDeclass());
        c.add(ClassifiedByMarking.valueOf("Jane Doe, Analyst"));
        c.add(DerivedFromMarking.valueOf("1-52-20041123"));
        // The derived-from text expands the source reference into its descriptive form.
        assertEquals("Manual 1-52, dated 20041123", c.getDerivedFromText());
        assertEquals("Classified By: Jane Doe, Analyst|Derived From: Manual 1-52, dated 20041123|Declassify On: 20291123",
                c.getCABlockText("|"));
        // toString adds the authority values in parentheses on a second line; \r is removed so
        // either line separator passes.
        assertEquals("SECRET//NOFORN\n (Jane Doe, Analyst, Manual 1-52, dated 20041123, 20291123)", c.toString().replace("\r", ""));
        // MR is written in the declassification part of the title.
        assertEquals("TOP SECRET//SPECIAL INTELLIGENCE//NOT RELEASABLE TO FOREIGN NATIONALS//MR",
                Classification.parse("TOP SECRET//SI//NOFORN//MR").getTitleWithDeclass());
    }
}
