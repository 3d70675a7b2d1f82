package fenronia.security.classification.io;

import fenronia.security.classification.Classifiable;
import fenronia.security.classification.InvalidMarkingException;
import fenronia.security.classification.Marking;
import fenronia.security.classification.MarkingLoader;
import fenronia.security.classification.SCIMarking;
import fenronia.security.classification.TKMarking;

/**
 * A reader for TK markings.
 */
public class TKMarkingReader extends AbstractMarkingReader {
    /**
     * Constructor
     *
     * @param loader the MarkingLoader.
     *
     */
    public TKMarkingReader(final MarkingLoader loader) {
        super(loader, TKMarking.TYPE);
    }

    /**
     * Parse a TK marking.
     *
     * @param s        the TK marking to be parsed.
     * @param docClass the document classification.
     *
     * @return marking, or null if none matches
     */
    @Override
    public Marking parse(String s, final Classifiable docClass) {
        TKMarking tkMarking = null;

        // The prefix check is case-sensitive and runs on the untrimmed input; anything else
        // returns null.
        if (s.startsWith("TK") || s.startsWith("TALENT KEYHOLE")) {
            try {
                // String.split drops trailing empty strings, so "TK-" gives one token and is
                // accepted, while "TK-X" gives two and is rejected.
                String[] tokens = s.split("-");

                String controlSystem = tokens[0];
                controlSystem = loader.resolveSynonym(controlSystem);

                // A parse failure is swallowed below, so invalid text yields null rather than an
                // exception.
                SCIMarking sciMarking = SCIMarking.parse(controlSystem);

                // TK has no compartments: text after a "-" is not part of one TK marking
                if(sciMarking instanceof TKMarking && tokens.length == 1){
                    tkMarking = (TKMarking)sciMarking;
                }
            } catch (InvalidMarkingException e) {
                // nothing
            }
        }

        return tkMarking;
    }
}
