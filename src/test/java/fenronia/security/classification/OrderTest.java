/*
 * Checks that markings come out in the loader's order whatever order they were added or parsed in.
 * The check runs through the loader's overall comparator and its per-type orderers. It also checks
 * that orderMarkingBefore moves one marking to sit directly before another.
 */
package fenronia.security.classification;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class OrderTest {

    private final MarkingLoader loader = MarkingLoader.getInstance();

    /**
     * Shorthand for an alias lookup on the shared loader.
     */
    private Marking m(String alias) {
        return loader.getMarking(alias, null);
    }

    @Test
    void markingsComeOutInTheLoadersOrder() throws Exception {
        Classification c = new Classification();
        // Added deliberately out of order, with the level in the middle; the expected string shows
        // the loader's order.
        for (String alias : new String[] {"baseonly", "tk", "orcon", "top-secret", "rd", "si"}) {
            c.add(m(alias));
        }
        assertEquals("TOP SECRET//SI/TK//RD//ORCON/NOFORN", c.getAbbreviation());
        // TK/SI in the input comes out as SI/TK.
        assertEquals("TOP SECRET//SI/TK//NOFORN", Classification.parse("TOP SECRET//TK/SI//NOFORN").getAbbreviation());

        List<Marking> list = new ArrayList<>(List.of(m("tk"), m("si"), m("kdk"), m("hcs")));
        list.sort(loader.getMarkingComparator());
        // The comparator sorts tk, si, kdk and hcs into hcs, kdk, si, tk.
        assertEquals(List.of(m("hcs"), m("kdk"), m("si"), m("tk")), list);
        assertTrue(loader.getMarkingOrderer(SCIMarking.TYPE).compare(m("tk"), m("si")) > 0);
        // Two comparators built from null are equal, so equality is by content, not identity.
        assertEquals(new MarkingComparator(null), new MarkingComparator(null));

        // A date and SI both fall at the dissemination order's place for unlisted markings.
        MarkingOrderer dissemination = loader.getMarkingOrderer(DisseminationMarking.TYPE);
        Marking date = DeclassificationDateMarking.createConstant("20291123");
        // Both directions are asserted: the date sorts before si, and the reverse comparison is
        // positive.
        assertTrue(dissemination.compare(date, m("si")) < 0 && dissemination.compare(m("si"), date) > 0);
    }

    @Test
    void orderMarkingBeforeMovesAnEarlierMarkingJustBefore() throws Exception {
        // A separate loader, so the reorder leaves the shared order untouched.
        MarkingLoader fresh = new FlatFileMarkingLoader();
        Marking hcs = fresh.getMarking("hcs", null), si = fresh.getMarking("si", null);
        fresh.orderMarkingBefore(SCIMarking.TYPE, hcs, si);
        List<?> order = fresh.getMarkingOrder(SCIMarking.TYPE);
        // hcs lands at the index just before si.
        assertEquals(order.indexOf(si) - 1, order.indexOf(hcs));
    }
}
