/*
 * Checks lookups on the shared loader: markings found by alias, title, abbreviation, portion form
 * or synonym, classification levels, category readers per marking type, international-organization
 * membership through a chosen loader, and a non-null value for every public constant. assertSame
 * shows that each spelling returns the same instance.
 */
package fenronia.security.classification;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

class LookupTest {

    private final MarkingLoader loader = MarkingLoader.getInstance();

    @Test
    void getMarkingByAliasTitleAbbreviationPortionAndSynonym() {
        Marking noforn = loader.getMarking("baseonly", null);
        assertEquals("NOFORN", noforn.getAbbreviation());
        for (String text : new String[] {"NOT RELEASABLE TO FOREIGN NATIONALS", "NOFORN", "NF", "no foreign"}) {
            // All four spellings resolve to the same object, not merely an equal one.
            assertSame(noforn, loader.getMarking(text, null), text);
        }
        assertEquals("//NATO SECRET", loader.getMarking("NS", null).getTitle());
        // Unknown text gives null rather than an exception.
        assertNull(loader.getMarking("NO SUCH MARKING", null));
    }

    @Test
    void getClassificationLevelByPortionOrTitle() {
        ClassificationLevel ts = loader.getClassificationLevel("TS");
        assertEquals("TOP SECRET", ts.getTitle());
        assertSame(ts, loader.getClassificationLevel("top secret"));
        assertNull(loader.getClassificationLevel("XX"));
    }

    @Test
    void categoryReadersForATypeNoneReadsFailEachTime() {
        assertFalse(loader.getCategoryReaders(SCIMarking.TYPE).isEmpty());
        assertThrows(MarkingLoadError.class, () -> loader.getCategoryReaders(EnterpriseSecurityMarking.TYPE));
        // Called a second time: the failure for a type with no readers must repeat, so it is not
        // stored as an empty result.
        assertThrows(MarkingLoadError.class, () -> loader.getCategoryReaders(EnterpriseSecurityMarking.TYPE));
    }

    @Test
    void internationalOrganizationMembersComeFromTheLoaderGiven() {
        // Without a loader argument, the unknown ZZZQ is dropped and only USA is kept.
        assertEquals(Set.of("USA"), new InternationalOrganization("ZZZA", List.of("USA", "ZZZQ")).getMemberCountries());
        MarkingLoader custom = new FlatFileMarkingLoader();
        custom.addInternationalOrganization(new InternationalOrganization("ZZZC", List.of("GBR"), custom));
        custom.addInternationalOrganization(new InternationalOrganization("ZZZB", List.of("ZZZC"), custom));
        // Membership follows nesting through custom: ZZZA holds ZZZB, ZZZB holds ZZZC, and ZZZC
        // holds GBR.
        assertTrue(new InternationalOrganization("ZZZA", List.of("ZZZB"), custom).isMember("GBR", custom));
    }

    @Test
    void everyConstantIsDefined() throws Exception {
        // Lists the compiled class files of the constants package, so this needs them as a
        // directory on disk.
        File dir = new File(LookupTest.class.getResource("constants").toURI());
        int checked = 0;
        for (String name : dir.list()) {
            Class<?> c = Class.forName("fenronia.security.classification.constants." + name.replace(".class", ""));
            for (Field f : c.getFields()) {
                // Reads each public field statically; the message names the class and field that
                // came back null.
                assertNotNull(f.get(null), c.getSimpleName() + "." + f.getName());
                checked++;
            }
        }
        // The lower bound stops the test from passing when the directory is empty or misread.
        assertTrue(checked > 190, "constants checked: " + checked);
    }
}
