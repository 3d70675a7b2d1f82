/*
 * Finds each top-level class under the compiled classes root that declares its own main and runs
 * it in a separate JVM with -version. It then checks that each prints exactly one line: its own
 * qualified name, the word version and a quoted dotted number.
 */
package fenronia.security.classification;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

class VersionTest {

    /** Runs "java -cp target/classes NAME -version" for every class that declares a main. */
    @Test
    void everyMainPrintsItsOwnVersionLine() throws Exception {
        // The classes root comes from Classification's code source; Files.walk needs it to be a
        // directory, not a jar.
        Path root = Path.of(Classification.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        List<String> names;
        try (Stream<Path> files = Files.walk(root)) {
            // Turns each path into a class name: '$' names are skipped, and 6 is the length of
            // ".class".
            names = files.map(p -> root.relativize(p).toString().replace('/', '.').replace('\\', '.'))
                    .filter(n -> n.endsWith(".class") && !n.contains("$"))
                    .map(n -> n.substring(0, n.length() - 6))
                    .filter(VersionTest::declaresMain).collect(Collectors.toList());
        }
        // The lower bound makes a wrong root that yields few or no classes fail.
        assertTrue(names.size() >= 110, "mains: " + names.size());
        String java = Path.of(System.getProperty("java.home"), "bin", "java").toString();
        // The processes run in parallel; toMap needs unique keys, which class names are.
        Map<String, String> printed = names.parallelStream().collect(Collectors.toMap(n -> n, n -> {
            try {
                // stderr is merged, so any error text becomes part of the checked output.
                Process p = new ProcessBuilder(java, "-cp", root.toString(), n, "-version").redirectErrorStream(true).start();
                return new String(p.getInputStream().readAllBytes()).trim();
            } catch (Exception e) {
                // A launch failure is returned as text, so it fails the match below instead of
                // aborting the collection.
                return e.toString();
            }
        }));
        // Dots are escaped so the name matches literally, and matches requires the whole output to
        // be that one line.
        printed.forEach((name, line) -> assertTrue(line.matches(name.replace(".", "\\.") + " version \"[0-9.]+\""), line));
    }

    private static boolean declaresMain(String name) {
        try {
            // initialize false skips static initializers, and getDeclaredMethod ignores an
            // inherited main.
            Class.forName(name, false, VersionTest.class.getClassLoader()).getDeclaredMethod("main", String[].class);
            return true;
        } catch (ReflectiveOperationException e) {
            return false;
        }
    }
}
