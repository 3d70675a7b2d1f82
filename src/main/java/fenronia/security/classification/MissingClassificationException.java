/*
 * Signals that a required classification is absent, carrying a start and end error index. Every
 * constructor reaches ClassificationException's (message, start, end) form: an omitted message
 * becomes MESSAGE, and an omitted range becomes 0 to 0. A single index serves as both start and
 * end, so new MissingClassificationException(7) covers 7 to 7.
 */
package fenronia.security.classification;

/**
 * The MissingClassificationException is thrown when an entity's
 * classification is not present, but required.
 */
public class MissingClassificationException extends ClassificationException
{
    public static final String classVersion = "2.3";
    public static final long serialVersionUID = -4100241066225476198L;
    public static final String MESSAGE = "Missing portion marking.";

    public MissingClassificationException()
    {
        this(MESSAGE, 0, 0);
    }

    public MissingClassificationException(String message)
    {
        this(message, 0, 0);
    }

    public MissingClassificationException(int errorIndex)
    {
        super(MESSAGE, errorIndex, errorIndex);
    }

    public MissingClassificationException(String message, int errorIndex)
    {
        this(message, errorIndex, errorIndex);
    }

    public MissingClassificationException(int errorIndex, int errorEndIndex)
    {
        this(MESSAGE, errorIndex, errorEndIndex);
    }

    public MissingClassificationException(String message, int errorIndex, int errorEndIndex)
    {
        super(message, errorIndex, errorEndIndex);
    }

    /**
     * Prints the version for -version and a usage line otherwise.
     */
    static public void main(String[] args)
    {
        if (args.length == 1 && args[0].equalsIgnoreCase("-version"))
        {
            System.out.println(MissingClassificationException.class.getName() +
                    " version \"" + classVersion + "\"");
        } else
        {
            System.out.println("Usage: java " + MissingClassificationException.class.getName() +
                    " -version");
        }
    }
}
