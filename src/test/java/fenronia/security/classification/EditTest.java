/*
 * Covers editing a classification in place: add, replace, remove by marking, by type and by
 * compartment, clear and clone. It also checks that an immutable classification, whether frozen
 * later or created immutable, rejects every one of those mutators while its clones stay editable.
 */
package fenronia.security.classification;

import static org.junit.jupiter.api.Assertions.*;

import java.time.Duration;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

class EditTest {

    private final MarkingLoader loader = MarkingLoader.getInstance();
    private final Marking orcon = loader.getMarking("orcon", null);
    private final Marking imcon = loader.getMarking("imcon", null);

    @Test
    void addRemoveReplaceContainsClearClone() throws Exception {
        // Every edit below is made on the result of createMutable.
        Classification c = Classification.createMutable(Classification.parse("SECRET//NOFORN"));
        c.add(orcon);
        assertTrue(c.contains(orcon));
        assertEquals("SECRET//ORCON/NOFORN", c.getAbbreviation());
        c.replace(orcon, imcon);
        assertEquals("SECRET//IMCON/NOFORN", c.getAbbreviation());
        // The clone is taken before the remove, so the copy still shows IMCON and proves that
        // later edits to c do not reach it.
        Classification copy = (Classification) c.clone();
        // The cast selects the remove overload that takes Markings.
        assertTrue(c.remove((Markings) imcon));
        assertEquals("SECRET//NOFORN", c.getAbbreviation());
        assertEquals("SECRET//IMCON/NOFORN", copy.getAbbreviation());
        // Removing by type drops every dissemination marking, here both IMCON and NOFORN, which
        // leaves plain SECRET.
        assertTrue(copy.remove(DisseminationMarking.TYPE));
        assertFalse(copy.contains(DisseminationMarking.TYPE));
        assertEquals("SECRET", copy.getAbbreviation());
        copy.clear();
        // A cleared classification reads as UNCLASSIFIED.
        assertEquals("UNCLASSIFIED", copy.getAbbreviation());
    }

    @Test
    void removesAnSciCompartmentWithoutTouchingOtherCopies() throws Exception {
        String banner = "TOP SECRET//SI-ABC-XYZ//NOFORN";
        Classification c = Classification.createMutable(Classification.parse(banner));
        // Removing compartment ABC from SI-ABC-XYZ leaves SI-XYZ in both the banner and the
        // spelled-out title.
        assertTrue(c.remove(ECIMarking.valueOf("ABC")));
        assertEquals(Classification.parse("TOP SECRET//SI-XYZ//NOFORN"), c);
        assertEquals("TOP SECRET//SPECIAL INTELLIGENCE-XYZ//NOT RELEASABLE TO FOREIGN NATIONALS", c.getTitle());
        // A fresh parse of the same banner must still show ABC, so the edit on c reached no other
        // classification parsed from that text.
        assertEquals(banner, Classification.parse(banner).getAbbreviation());
        Classification two = Classification.createMutable(Classification.parse("TOP SECRET//SI-ABC/SI-XYZ//NOFORN"));
        // With ABC in an entry of its own, the removal leaves a bare SI. The call runs under a
        // ten-second preemptive timeout, so a removal that never returns fails the test instead of
        // hanging it.
        assertTimeoutPreemptively(Duration.ofSeconds(10), () -> assertTrue(two.remove(ECIMarking.valueOf("ABC"))));
        assertEquals("TOP SECRET//SI/SI-XYZ//NOFORN", two.getAbbreviation());
    }

    @Test
    void immutableRefusesEveryMutator() throws Exception {
        Classification mutable = Classification.createMutable(Classification.parse("TOP SECRET//SI-ABC//NOFORN"));
        // Freezing with setImmutable must behave exactly like createImmutable, so the loop checks
        // both.
        mutable.setImmutable();
        for (Classification c : List.of(mutable, Classification.createImmutable("TOP SECRET//SI-ABC//NOFORN"))) {
            // The marking at index 2 is taken from the classification itself, so remove and
            // replace aim at a marking it holds.
            Marking noforn = c.getMarkingAt(2);
            for (Executable mutator : List.<Executable>of(() -> c.add(orcon), () -> c.add(List.of(orcon)),
                    () -> c.remove((Markings) noforn), () -> c.remove(DisseminationMarking.TYPE),
                    () -> c.remove(ECIMarking.valueOf("ABC"), false), () -> c.replace(noforn, orcon), c::clear,
                    () -> c.combine(Classification.parse("SECRET")))) {
                // Every mutator, combine included, must throw IllegalStateException.
                assertThrows(IllegalStateException.class, mutator);
            }
            // Both clone and createMutable give editable results even from an immutable source.
            assertFalse(((Classification) c.clone()).isImmutable());
            assertFalse(Classification.createMutable(c).isImmutable());
        }
    }
}
