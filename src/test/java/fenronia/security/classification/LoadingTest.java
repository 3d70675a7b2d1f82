/*
 * Tests how the shared marking loader picks its source (the bundled classpath file, a file named
 * by a system property, or a primary URL) and what it prints when asked which source it used.
 * loadFresh changes JVM-wide state: two properties, System.out, the primary URL and the loader
 * singleton. It puts all of them back in finally, so later tests keep the original loader. The
 * other tests check two things: a failed load throws MarkingLoadError naming the path and can be
 * retried, and set names such as $Pair and &All resolve inside sets and rules.
 */
package fenronia.security.classification;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LoadingTest {

    /** Loads a fresh shared loader with the given source set; returns what which.classification.markings printed. */
    private static String loadFresh(String propertyFile, Path url) throws Exception {
        // Saved so that finally can reinstall it, whatever happens during the fresh load.
        MarkingLoader saved = MarkingLoader.getInstance();
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        try {
            // Asks the loader to report its source; the report goes to System.out, which is
            // captured below.
            System.setProperty(MarkingLoader.WHICH_MARKINGS_PROPERTY, "true");
            if (propertyFile != null) System.setProperty(MarkingLoader.CLASSIFICATION_MARKINGS_PROPERTY, propertyFile);
            if (url != null) FlatFileMarkingLoader.setPrimaryURL(url.toUri().toURL());
            // Redirected before the singleton is cleared, so the report printed during the new
            // load lands in printed; autoflush makes it readable at once.
            System.setOut(new PrintStream(printed, true));
            // Clearing the singleton makes the next getInstance build a new loader from the
            // settings above, which assertNotSame then confirms.
            MarkingLoader.setInstance(null);
            MarkingLoader loader = MarkingLoader.getInstance();
            assertNotSame(saved, loader);
            // A lookup after the new load checks that the source held usable markings; a bad
            // source fails here with MarkingLoadError.
            assertEquals("SI", loader.getMarking("si", null).getAbbreviation());
            return printed.toString();
        } finally {
            // Each piece of global state is restored even when the load throws, and
            // setPrimaryURL(null) undoes the URL set above.
            System.setOut(out);
            System.clearProperty(MarkingLoader.WHICH_MARKINGS_PROPERTY);
            System.clearProperty(MarkingLoader.CLASSIFICATION_MARKINGS_PROPERTY);
            FlatFileMarkingLoader.setPrimaryURL(null);
            MarkingLoader.setInstance(saved);
        }
    }

    @Test
    void loadsFromClasspathPropertyAndUrlAndSaysWhich(@TempDir Path dir) throws Exception {
        Path copy = dir.resolve("copy-markings.txt");
        // Copies the bundled markings so the property and URL cases load the same content from
        // another place.
        try (InputStream in = getClass().getClassLoader().getResourceAsStream(FlatFileMarkingLoader.DEFAULT_MARKINGS)) {
            Files.copy(in, copy);
        }
        // The trailing \R requires the output to be exactly one line; only the path prefix before
        // the file name may vary.
        assertTrue(loadFresh(null, null).matches("Using classification markings at: .*/" + FlatFileMarkingLoader.DEFAULT_MARKINGS + "\\R"));
        assertTrue(loadFresh(copy.toString(), null).contains("Using classification markings at: " + copy));
        // In the URL case the message shows the URL form of the copy, not the plain path.
        assertTrue(loadFresh(null, copy).contains("Using classification markings at: " + copy.toUri().toURL()));
    }

    @Test
    void propertyNamingMissingFileFails(@TempDir Path dir) {
        String missing = dir.resolve("missing.txt").toString();
        MarkingLoadError e = assertThrows(MarkingLoadError.class, () -> loadFresh(missing, null));
        assertTrue(e.getMessage().contains(missing));
        // finally has reinstated the saved loader, so lookups on the singleton still work after
        // the failed load.
        assertNotNull(MarkingLoader.getInstance().getMarking("si", null));

        // A loader whose load failed loads once the property is mended.
        FlatFileMarkingLoader fresh = new FlatFileMarkingLoader();
        try {
            System.setProperty(MarkingLoader.CLASSIFICATION_MARKINGS_PROPERTY, missing);
            assertThrows(MarkingLoadError.class, () -> fresh.getMarking("si", null));
        } finally {
            System.clearProperty(MarkingLoader.CLASSIFICATION_MARKINGS_PROPERTY);
        }
        // The same instance loads once the property is cleared, so a failed load is not
        // remembered.
        assertNotNull(fresh.getMarking("si", null));
    }

    @Test
    void mixedCaseSetNamesResolveInRulesAndSets(@TempDir Path dir) throws Exception {
        Path file = dir.resolve("sets.txt");
        // Three markings, a set $Pair, a set &All that nests $Pair, and a rule whose subject is
        // $Pair.
        Files.writeString(file, String.join("\n", "type dissem DisseminationMarking string string string",
            "dissem aa \"ALPHA\" \"AA\" \"AA\"", "dissem bb \"BRAVO\" \"BB\" \"BB\"",
            "dissem cc \"CHARLIE\" \"CC\" \"CC\"", "set $Pair aa bb", "set &All $Pair cc", "rule $Pair disallows cc"));
        FlatFileMarkingLoader fresh = new FlatFileMarkingLoader();
        try {
            System.setProperty(MarkingLoader.CLASSIFICATION_MARKINGS_PROPERTY, file.toString());
            // The rule on $Pair reaches its member bb, so bb disallows exactly cc.
            assertEquals(Set.of(fresh.getMarking("cc", null)), fresh.getDisallowedMarkings(fresh.getMarking("bb", null), RuleScope.ALL));
        } finally {
            System.clearProperty(MarkingLoader.CLASSIFICATION_MARKINGS_PROPERTY);
        }
    }
}
