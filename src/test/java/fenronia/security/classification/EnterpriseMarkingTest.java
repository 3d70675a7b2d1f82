/*
 * Checks markings that ride along with a classification but stay out of its banner and portion
 * marking. Each kind keeps its own list of titles, and the lists carry through combine. Markings
 * that differ only in case or spelling are expected to be equal and hash alike, and the parsers
 * reject malformed values.
 */
package fenronia.security.classification;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import org.junit.jupiter.api.Test;

import fenronia.security.classification.io.AccessControlMarkingReader;

class EnterpriseMarkingTest {

    @Test
    void carriesListsHidesAndCombinesEnterpriseMarkings() throws Exception {
        Classification c = Classification.parse("SECRET//NOFORN");
        // The parse and most valueOf calls return lists, and the test takes the first element.
        c.add(AccessControlMarking.parse("CA1:ALPHA").get(0));
        c.add(AltLabelMarking.valueOf("LABEL"));
        c.add(AuthIdMarking.parse("A1B2C3").get(0));
        c.add(CoiMarking.parse("COI:TEAM", true));
        c.add(CreatorOrganizationMarking.valueOf("ORG1").get(0));
        assertEquals(List.of("CA1:ALPHA"), c.getAccessControlTitles());
        assertEquals(List.of("LABEL"), c.getAltLabelTitles());
        assertEquals(List.of("A1B2C3"), c.getAuthIdTitles());
        // With the flag set to true the COI title gains ".local"; with false it is read without
        // the suffix, as the last test shows.
        assertEquals(List.of("TEAM.local"), c.getCoiTitles());
        assertEquals(List.of("ORG1"), c.getCreatorOrganizationTitles());
        // None of these additions changes the banner or the portion marking.
        assertEquals("SECRET//NOFORN", c.toString());
        assertEquals("(S//NF)", c.getPortionMarking());

        Classification other = Classification.parse("CONFIDENTIAL");
        // One CA marking comes through the reader and the other through valueOf, so both ways are
        // checked.
        other.add(new AccessControlMarkingReader(MarkingLoader.getInstance()).parse("CA1:UNAVAILABLE"));
        other.add(AccessControlMarking.valueOf("CA2:UNAVAILABLE").get(0));
        c.combine(other);
        // c already holds a CA1 value, so the other side's CA1 is not added, while CA2 is.
        assertEquals(List.of("CA1:ALPHA", "CA2:UNAVAILABLE"), c.getAccessControlTitles());
        // The other side's lower CONFIDENTIAL level leaves the banner as SECRET//NOFORN.
        assertEquals("SECRET//NOFORN", c.toString());
    }

    @Test
    void equalMarkingsAreOneInAHashSet() throws Exception {
        // Each pair differs only in letter case, or for DISPLAY ONLY in giving a group name versus
        // the country list it is paired with.
        Object[][] pairs = {
            {AccessControlMarking.parse("CA1:ALPHA").get(0), AccessControlMarking.parse("ca1:alpha").get(0)},
            {AltLabelMarking.valueOf("Label"), AltLabelMarking.valueOf("LABEL")},
            {AuthIdMarking.parse("a1b2c3").get(0), AuthIdMarking.parse("A1B2C3").get(0)},
            {CoiMarking.valueOf("COI:Team", false), CoiMarking.valueOf("COI:TEAM", false)},
            {Classification.parse("SECRET//DISPLAY ONLY FVEY").getFirstMarking(DisplayOnlyMarking.TYPE),
                Classification.parse("SECRET//DISPLAY ONLY AUS, CAN, GBR, NZL, USA").getFirstMarking(DisplayOnlyMarking.TYPE)},
        };
        for (Object[] pair : pairs) {
            assertEquals(pair[0], pair[1]);
            // A HashSet of size one proves that hashCode agrees with equals; the message names the
            // failing pair.
            assertEquals(1, new HashSet<>(Arrays.asList(pair)).size(), pair[0] + " / " + pair[1]);
        }
    }

    @Test
    void readersCheckTheirValues() throws Exception {
        // The parsers must reject an unknown prefix, a value without a colon part, an ID of the
        // wrong form and the wrong COI prefix.
        assertThrows(InvalidMarkingException.class, () -> AccessControlMarking.parse("ZZ9:ALPHA"));
        assertThrows(InvalidMarkingException.class, () -> AccessControlMarking.parse("CA1"));
        assertThrows(InvalidMarkingException.class, () -> AuthIdMarking.parse("XYZ"));
        assertThrows(InvalidMarkingException.class, () -> CoiMarking.parse("NOTCOI:TEAM", false));
        assertEquals("TEAM", CoiMarking.valueOf("COI:TEAM.local", false).getTitle());
    }
}
