/*
 * Offers a NonBaseClassificationMarking subclass that reuses the NB type, so it shares the
 * non-base category's reader and loader entries instead of having its own. The constructors
 * delegate to the superclass; the String-level one converts the level there through
 * ClassificationLevel.valueOf. defineMarking builds and stores a marking without validation. parse
 * reads through the NB reader, rejects unrecognised text and validates the result, and valueOf
 * fetches from the default loader.
 */
package fenronia.security.classification;

/**
 * NonUSClassificationMarking is the superclass for all the Non-US Classification
 * markings.
 */
public class NonUSClassificationMarking extends NonBaseClassificationMarking
{
    public static final String VERSION = "9.0";
    public static final long serialVersionUID = 2L;
    /**
     * The same object as NonBaseClassificationMarking.TYPE, so singleton status and category come
     * from that definition.
     */
    public static final MarkingType TYPE = NonBaseClassificationMarking.TYPE;

    protected NonUSClassificationMarking(String ownerProducer,
                                         ClassificationLevel level,
                                         String title,
                                         String portionMarking)
    {
        super(ownerProducer, level, title, portionMarking);
    }

    protected
    NonUSClassificationMarking(MarkingType type, String ownerProducer,
                               ClassificationLevel level, String title,
                               String portionMarking)
    {
        super(type, ownerProducer, level, title, portionMarking);
    }

    protected
    NonUSClassificationMarking(String ownerProducer, String level,
                               String title, String portionMarking)
    {
        super(ownerProducer, level, title, portionMarking);
    }

    static public NonBaseClassificationMarking
    defineMarking(String ownerProducer, ClassificationLevel level,
                  String title, String portionMarking, String alias)
    {
        // A null loader makes the six-argument form use the default loader.
        return defineMarking(ownerProducer, level,
                title, portionMarking, alias,
                null);
    }

    static public
    NonBaseClassificationMarking defineMarking(String ownerProducer, ClassificationLevel level,
                                               String title, String portionMarking, String alias,
                                               MarkingLoader loader)
    {
        // The object built is a plain NonBaseClassificationMarking, not an instance of this class;
        // it is stored under the alias in the given loader or the default one.
        NonBaseClassificationMarking marking =
                new NonBaseClassificationMarking(ownerProducer, level,
                        title, portionMarking);
        if (loader == null)
        {
            loader = MarkingLoader.getInstance();
        }
        loader.addMarking(marking, alias);
        return marking;
    }

    static public ClassificationMarking parse(String s)
            throws InvalidMarkingException
    {
        return parse(s, (Classifiable) null);
    }

    static public
    ClassificationMarking parse(String s, Classifiable docClass)
            throws InvalidMarkingException
    {
        MarkingLoader loader = MarkingLoader.getInstance();
        // Uses the NB reader, so it accepts the same input as NonBaseClassificationMarking.parse;
        // only the error message text differs.
        MarkingReader reader = loader.getMarkingReader(NonBaseClassificationMarking.TYPE);
        ClassificationMarking marking =
                (ClassificationMarking) reader.parse(s, docClass);
        if (marking == null)
        {
            throw new UnknownMarkingException("Not a non-US classification marking: " + s);
        }
        marking.validate(loader);
        return marking;
    }

    static public NonBaseClassificationMarking valueOf(String s)
    {
        // Performs the same lookup as NonBaseClassificationMarking.valueOf.
        return (NonBaseClassificationMarking)
                MarkingLoader.getInstance().getMarking(NonBaseClassificationMarking.TYPE, s);
    }

    static public void main(String[] args)
    {
        if (args.length == 1 && args[0].equalsIgnoreCase("-version"))
        {
            System.out.println(NonUSClassificationMarking.class.getName() +
                    " version \"" + VERSION + "\"");
        } else
        {
            System.out.println("Usage: java " + NonUSClassificationMarking.class.getName() +
                    " -version");
        }
    }
}
