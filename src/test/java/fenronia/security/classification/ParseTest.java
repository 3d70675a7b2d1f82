/*
 * Checks parsing in both banner and portion forms, and checks that bad text is refused by all
 * three entry points. It also covers SCI markings with compartments, the single-marking parsers,
 * ReleaseToMarking.valueOf, and registering then removing a date format in YYYYMMDD. Each CSV row
 * pairs a banner with the portion marking expected for it.
 */
package fenronia.security.classification;

import static org.junit.jupiter.api.Assertions.*;

import java.util.TimeZone;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;
import org.junit.jupiter.params.provider.ValueSource;

class ParseTest {

    /**
     * '|' separates the columns because banners contain commas; the last two rows show the
     * declassification part kept in the banner but absent from the portion.
     */
    @ParameterizedTest
    @CsvSource(delimiter = '|', value = {
        "UNCLASSIFIED                           | (U)",
        "CONFIDENTIAL                           | (C)",
        "TOP SECRET//SI-ABC-XYZ/TK//NOFORN      | (TS//SI-ABC-XYZ/TK//NF)",
        "TOP SECRET//SI-G ABCD//NOFORN          | (TS//SI-G ABCD//NF)",
        "TOP SECRET//HCS-P//NOFORN              | (TS//HCS-P//NF)",
        "SECRET//KDK-BLFH-KAND//NOFORN          | (S//KDK-BLFH-KAND//NF)",
        "SECRET//EL-EU//NOFORN                  | (S//EL-EU//NF)",
        "SECRET//RSV-ABC DEF//NOFORN            | (S//RSV-ABC DEF//NF)",
        "SECRET//ORCON/NOFORN                   | (S//OC/NF)",
        "SECRET//REL TO USA, AUS, NATO          | (S//REL TO USA, AUS, NATO)",
        "SECRET//USA/GBR EYES ONLY              | (S//USA/GBR EYES ONLY)",
        "SECRET//FGI DEU GBR//NOFORN            | (S//FGI DEU GBR//NF)",
        "//NATO SECRET                          | (//NS)",
        "//DEU SECRET//NOFORN                   | (//DEU S//NF)",
        "//JOINT SECRET GBR USA                 | (//JOINT S GBR USA)",
        "SECRET//RD/SIGMA 1//NOFORN             | (S//RD/SG 1//NF)",
        "UNCLASSIFIED//DOD UCNI                 | (U//DCNI)",
        "SECRET//SAR-BP//NOFORN                 | (S//SAR-BP//NF)",
        "SECRET//NOFORN//EXDIS                  | (S//NF//XD)",
        "SECRET//NOFORN//20291123               | (S//NF)",
        "SECRET//NOFORN//25X1                   | (S//NF)",
    })
    void parsesBannerAndPortionForms(String banner, String portion) throws Exception {
        Classification fromBanner = Classification.parse(banner);
        // createImmutable takes the portion form with its parentheses.
        Classification fromPortion = Classification.createImmutable(portion);
        // getAbbreviationWithDeclass keeps the trailing declassification part, so the banner text
        // must come back exactly.
        assertEquals(banner, fromBanner.getAbbreviationWithDeclass());
        assertEquals(portion, fromPortion.getPortionMarking());
        // Both forms must describe the same markings, compared through their abbreviations.
        assertEquals(fromBanner.getAbbreviation(), fromPortion.getAbbreviation());
        assertTrue(fromPortion.isImmutable());
        assertTrue(Classification.isValid(banner) && Classification.isValid(portion));
    }

    @ParameterizedTest
    @ValueSource(strings = {"", "   ", "FOO", "SECRET//BOGUS", "SECRET/NOFORN", "(S//NF", "//XYZ SECRET",
        "SECRET//REL TO USA, XXX", "SECRET//REL TO GBR", "TOP SECRET//TK-X//NOFORN"})
    void refusesUnknownOrMalformed(String text) {
        // Each entry point refuses in its own way: parse throws the checked
        // InvalidClassificationException, createImmutable throws IllegalArgumentException, and
        // isValid returns false.
        assertThrows(InvalidClassificationException.class, () -> Classification.parse(text));
        assertThrows(IllegalArgumentException.class, () -> Classification.createImmutable(text));
        assertFalse(Classification.isValid(text));
    }

    @ParameterizedTest
    @CsvSource({"SECRET//RSV-ABC DEF//NOFORN, RSV", "SECRET//KDK-BLFH-KAND//NOFORN, KDK", "TOP SECRET//HCS-P//NOFORN, HCS"})
    void compartmentedMarkingIteratesItsBaseFirst(String banner, String base) throws Exception {
        // The cast holds because an SCI marking with compartments iterates its parts, and the
        // first part is the base.
        Iterable<?> sci = (Iterable<?>) Classification.parse(banner).getFirstMarking(SCIMarking.TYPE);
        assertEquals(base, ((Marking) sci.iterator().next()).getAbbreviation());
    }

    @Test
    void markingParsersRefuseOtherText() {
        // Each parser rejects text that is not its own marking type.
        assertThrows(InvalidMarkingException.class, () -> HCSMarking.parse("FOO"));
        assertThrows(InvalidMarkingException.class, () -> TKMarking.parse("FOO"));
        assertThrows(InvalidMarkingException.class, () -> KDKMarking.parse("FOO"));
        assertThrows(InvalidMarkingException.class, () -> ELMarking.parse("FOO"));
    }

    @Test
    void releaseToValueOfReadsPlainList() {
        // valueOf accepts the country list with or without the REL TO prefix, and the title keeps
        // the countries in the order given.
        assertEquals("AUTHORIZED FOR RELEASE TO TON, USA", ReleaseToMarking.valueOf("TON, USA").getTitle());
        assertEquals("AUTHORIZED FOR RELEASE TO USA, TON", ReleaseToMarking.valueOf("REL TO USA, TON").getTitle());
    }

    @Test
    void removedDateFormatNoLongerParses() throws Exception {
        // The default zone is JVM-wide, so it is pinned for the date checks and restored in
        // finally.
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        try {
            // Once registered, day-first dotted text parses, and format writes it back as eight
            // digits, year first.
            YYYYMMDD.addDateFormat("dd.MM.yyyy");
            assertEquals("20041123", YYYYMMDD.format(YYYYMMDD.parseAnyDate("23.11.2004")));
            YYYYMMDD.removeDateFormat("dd.MM.yyyy");
            // After removal the same text throws, so the registered formats are shared state that
            // this test changes.
            assertThrows(InvalidMarkingException.class, () -> YYYYMMDD.parseAnyDate("23.11.2004"));
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
