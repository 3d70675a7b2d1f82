/*
 * Recognises VRK markings: the input is normalised, checked for a VRK prefix, and the text after
 * the prefix must be a one-to-four character category before VRKMarking builds the marking and
 * validates it against the loader. Text without the prefix yields null, while prefixed text with a
 * missing or badly sized category throws InvalidMarkingException.
 */
package fenronia.security.classification.io;

import fenronia.security.classification.Classifiable;
import fenronia.security.classification.InvalidMarkingException;
import fenronia.security.classification.Marking;
import fenronia.security.classification.MarkingLoader;
import fenronia.security.classification.SCIMarking;
import fenronia.security.classification.VRKMarking;

/**
 * A reader for VRK markings.
 *
 */
public class VRKMarkingReader extends AbstractMarkingReader
{
    /** Reader version */
    public final static String VERSION = "8.0";

    /**
     * Constructor
     */
    public VRKMarkingReader(MarkingLoader loader)
    {
        super(loader, VRKMarking.TYPE);
    }

    /**
     * Parse a VRK marking.
     *
     * @param s the VRK marking to be parsed.
     * @param docClass the document classification.
     *        Can be null.
     *
     * @return VRK marking
     *
     * @throws InvalidMarkingException on error
     */
    @Override
    public Marking parse(String s, Classifiable docClass) throws InvalidMarkingException
    {
        String parseText = s.trim().toUpperCase();
        // The synonym lookup runs on the trimmed, upper-case text, so the loader sees the whole
        // marking rather than only its prefix.
        parseText = loader.resolveSynonym(parseText);

        if (!parseText.startsWith("VRK"))
        {
            return null;
        }

        if (parseText.length() == 3)
        {
            throw new InvalidMarkingException("VRK marking missing category!");
        }

        // For input "VRK " the length test above passes at 4, but trimming here leaves an empty
        // category, which the range check below rejects; "VRKABCDE" leaves five characters and is
        // rejected too.
        parseText = parseText.substring(3).trim(); // trim category of white space
        if (parseText.length() < 1 || parseText.length() > 4)
        {
            String message = "Invalid VRK marking category (not 1-4 characters): " + parseText;
            throw new InvalidMarkingException(message);
        }

        SCIMarking marking = VRKMarking.valueOf(parseText);
        if (marking != null)
        {
            marking.validate(loader);
        }

        return marking;
    }

    /**
     * Prints the reader version only when the sole argument is -version in any letter case, and
     * prints usage otherwise.
     */
    public static void main(String[] args)
    {
        if (args.length == 1 && args[0].equalsIgnoreCase("-version"))
        {
            System.out.println(VRKMarkingReader.class.getName() +
                               " version \"" + VERSION + "\"");
        }
        else
        {
            System.out.println("Usage: java " + VRKMarkingReader.class.getName() + " -version");
        }
    }
}
