package fenronia.security.classification;

import java.io.Serializable;

public class ParseMatch implements Serializable
{
    public static final String VERSION = "7.0.3";
    public static final long serialVersionUID = 1L;

    /**
     * This field represents the parsed marking.
     */
    protected Marking marking;

    /**
     * This field represents the marking as it originally appeared in
     * the dissemination control block text before parsing.
     */
    protected String matchedText;
    protected String sourceText;

    /**
     * This field represents the beginning index (inclusive) within the
     * sourceText that this original marking text appears at.
     */
    protected int start;

    /**
     * This field represents the ending index (exclusive) within the
     * sourceText that this original marking text ends at.
     */
    protected int end;

    public ParseMatch(Marking marking, String sourceText, String matchedText)
    {
        this.marking = marking;
        this.sourceText = sourceText;
        this.matchedText = matchedText;
        this.start = this.sourceText.indexOf(this.matchedText);
        this.end = this.start + this.matchedText.length();
    }

    /**
     * This method returns the ending index (exclusive) within the
     * parsed text that this marking term appeared at.
     */
    public int getEnd()
    {
        return end;
    }

    public Marking getMarking()
    {
        return marking;
    }

    public String getMatchedText()
    {
        return matchedText;
    }

    public String getSourceText()
    {
        return sourceText;
    }

    /**
     * This method returns the beginning index (inclusive) within the
     * parsed text that this marking term appeared at.
     */
    public int getStart()
    {
        return start;
    }

    static public void main(String[] args)
    {
        // version
        if (args.length == 1 && args[0].equalsIgnoreCase("-version"))
        {
            System.out.println(ParseMatch.class.getName() +
                    " version \"" + VERSION + "\"");
        } else
        {
            System.out.println("Usage: java " + ParseMatch.class.getName() +
                    " { -version }");
        }
    }
}
