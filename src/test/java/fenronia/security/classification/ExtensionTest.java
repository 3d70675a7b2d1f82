/*
 * Checks that extensions defined by a caller can be added singly or as a set, listed in the order
 * they were added, found and removed as a set, and merged by combine.
 */
package fenronia.security.classification;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

class ExtensionTest {

    /** A caller's extension: the library holds none. */
    static class NamedExtension implements Extension {
        final String name;
        NamedExtension(String name) { this.name = name; }
        public String getName() { return name; }
        /**
         * Clone returns a new instance carrying the same name.
         */
        public Object clone() { return new NamedExtension(name); }
    }

    @Test
    void carriesRemovesAndCombinesExtensions() throws Exception {
        Extension alpha = new NamedExtension("alpha");
        Extension beta = new NamedExtension("beta");
        Extension gamma = new NamedExtension("gamma");
        Classification c = Classification.parse("SECRET//NOFORN");
        assertFalse(c.containsExtensions());
        c.add(alpha);
        c.add(new ExtensionSet(beta, gamma));
        List<Object> names = new ArrayList<>();
        c.getExtensions().forEachRemaining(e -> names.add(((Extension) e).getName()));
        assertEquals(List.of("alpha", "beta", "gamma"), names);
        // Containing a set means holding each of its members; beta is absent from the queried set
        // yet the check passes.
        assertTrue(c.contains(new ExtensionSet(alpha, gamma)));

        assertTrue(c.remove(beta));
        assertFalse(c.contains(beta));
        // Removing the set takes out both remaining members, leaving no extensions at all.
        assertTrue(c.remove(new ExtensionSet(alpha, gamma)));
        assertFalse(c.containsExtensions());

        Classification first = Classification.parse("CONFIDENTIAL");
        first.add(alpha);
        Classification second = Classification.parse("SECRET//NOFORN");
        // This alpha is a separate object with the same name, and the combined set is expected to
        // name alpha only once.
        second.add(new ExtensionSet(new NamedExtension("alpha"), beta));
        first.combine(second);
        assertEquals("alpha/beta", first.getExtensionSet().getName());
        // A null on one side yields the other set's members.
        assertEquals("alpha/beta", ExtensionSet.combine(null, second.getExtensionSet()).getName());
        assertNull(ExtensionSet.combine(null, null));
    }
}
