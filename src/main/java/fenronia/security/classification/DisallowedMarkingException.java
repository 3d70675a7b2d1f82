package fenronia.security.classification;

/**
 * Class used when a marking is not allowed in a block.
 */
public class DisallowedMarkingException
    extends InvalidClassificationException
{
    /** Version of this class. */
    public static final String VERSION = "7.0";

    /** Version for serialization. */
    public static final long serialVersionUID = 2L;

    /** Marking which is disallowed. */
    protected Markings disallowedMarking;

    /** Marking being protected. */
    protected Markings marking;

    /**
     * Constructs a new exception with the specified rule.
     * @param _rule Rule associated with this object.
     */
    public DisallowedMarkingException(Rule _rule)
    {
        super(_rule.toString());
        marking = _rule.getSubject();
        disallowedMarking = _rule.getObject();
    }

    /** Method to obtain the marking not allowed.
     * @return Disallowed marking.
     */
    public Markings getDisallowedMarking()
    {
        return disallowedMarking;
    }

    /** Method to obtain the marking that disallows another marking.
     * @return Marking that disallows another marking.
     */
    public Markings getMarking()
    {
        return marking;
    }

    /** main for testing
     * @param args command line arguments
     */
    public static void main(String args[])
    {
        if ((args.length == 1) && (args[0].equalsIgnoreCase("-version"))) {
            System.out.println(DisallowedMarkingException.class.getName() +
                               " version \"" + VERSION + "\"");
            return;
        }
        System.out.println("Usage: java " +
                           DisallowedMarkingException.class.getName() +
                           " -version");
    }
}
