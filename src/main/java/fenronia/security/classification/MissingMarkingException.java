/*
 * Reports that a Rule requires a marking that is absent, using the rule's text as the message.
 */
package fenronia.security.classification;

public class MissingMarkingException extends InvalidClassificationException
{
    public static final String VERSION = "7.0";
    public static final long serialVersionUID = 2L;

    protected Markings marking;
    protected Markings missingMarking;

    public MissingMarkingException(Rule rule)
    {
        // The rule's subject is kept as the marking and its object as the missing marking, both
        // read from the same rule.
        super(rule.toString());
        this.marking = rule.getSubject();
        this.missingMarking = rule.getObject();
    }

    public Markings getMissingMarking()
    {
        return this.missingMarking;
    }

    public Markings getMarking()
    {
        return this.marking;
    }

    static public void main(String[] args)
    {
        if (args.length == 1 && args[0].equalsIgnoreCase("-version"))
        {
            System.out.println(MissingMarkingException.class.getName() +
                    " version \"" + VERSION + "\"");
        } else
        {
            System.out.println("Usage: java " + MissingMarkingException.class.getName() +
                    " -version");
        }
    }
}
