/*
 * Registers the non-base classification category under tag NB as a singleton child of
 * ClassificationMarking.TYPE, and offers factories that build such markings and store them in a
 * MarkingLoader. defineMarking constructs and registers a marking without checking it. parse asks
 * the loader's reader for this type, rejects input the reader does not recognise and validates the
 * result against the loader. valueOf fetches an already registered marking from the default loader
 * by its text.
 */
package fenronia.security.classification;

/**
 * NonBaseClassificationMarking is the superclass for the non-base
 * classification markings.
 */
public class NonBaseClassificationMarking extends ClassificationMarking implements Comparable
{
    public static final String VERSION = "8.0";
    public static final long serialVersionUID = -8094461954887530080L;
    public static final String TAG = "NB";
    /**
     * Built when the class is first initialised; if the class or tag is already registered,
     * defineMarkingType throws and class initialisation fails.
     */
    public static final MarkingType TYPE =
            MarkingType.defineMarkingType(NonBaseClassificationMarking.class, TAG,
                    ClassificationMarking.TYPE, true);

    protected boolean atomal;

    protected NonBaseClassificationMarking(String ownerProducer,
                                           ClassificationLevel level,
                                           String title,
                                           String portionMarking)
    {
        this(TYPE, ownerProducer, level, title, portionMarking);
    }

    protected NonBaseClassificationMarking(MarkingType type, String ownerProducer,
                                           ClassificationLevel level,
                                           String title,
                                           String portionMarking)
    {
        super(type, ownerProducer, level, title, portionMarking);
        // Set by a plain substring search on the title, so any title containing "ATOMAL" anywhere,
        // such as "X ATOMAL", turns it on.
        this.atomal = this.title.indexOf("ATOMAL") != -1;
    }

    protected
    NonBaseClassificationMarking(String ownerProducer, String level,
                                 String title, String portionMarking)
    {
        // The level string is converted through ClassificationLevel.valueOf before it reaches the
        // main constructor.
        this(TYPE, ownerProducer, ClassificationLevel.valueOf(level),
                title, portionMarking);
    }

    public int compareTo(Object obj)
    {
        // Orders markings lexicographically by their string forms; an argument of another class
        // raises ClassCastException.
        NonBaseClassificationMarking that = (NonBaseClassificationMarking) obj;
        return this.toString().compareTo(that.toString());
    }

    static public NonBaseClassificationMarking
    defineMarking(String ownerProducer, ClassificationLevel level,
                  String title, String portionMarking, String alias)
    {
        // Passes a null loader so that the default MarkingLoader instance receives the marking.
        return defineMarking(ownerProducer, level,
                title, portionMarking, alias,
                null);
    }

    static public
    NonBaseClassificationMarking defineMarking(String ownerProducer, ClassificationLevel level,
                                               String title, String portionMarking, String alias,
                                               MarkingLoader loader)
    {

        NonBaseClassificationMarking marking =
                new NonBaseClassificationMarking(ownerProducer, level,
                        title, portionMarking);
        if (loader == null)
        {
            loader = MarkingLoader.getInstance();
        }
        // The marking is stored under the alias; unlike parse, this path does no validation.
        loader.addMarking(marking, alias);
        return marking;
    }

    public boolean equals(Object obj)
    {
        if (obj == null || !(obj instanceof NonBaseClassificationMarking))
        {
            return false;
        }
        // Both sides must be non-base markings before the inherited comparison runs; hashCode also
        // defers to the superclass, so equal markings keep equal hashes.
        return super.equals(obj);
    }

    public int hashCode()
    {
        return super.hashCode();
    }

    static public ClassificationMarking parse(String s)
            throws InvalidMarkingException
    {
        // The cast selects the two-argument overload and passes no document classification.
        return parse(s, (Classifiable) null);
    }

    static public
    ClassificationMarking parse(String s, Classifiable docClass)
            throws InvalidMarkingException
    {
        MarkingLoader loader = MarkingLoader.getInstance();
        MarkingReader reader = loader.getMarkingReader(TYPE);
        ClassificationMarking marking =
                (ClassificationMarking) reader.parse(s, docClass);
        // A null from the reader means the text is not a marking of this type and is reported as
        // UnknownMarkingException; a recognised marking is then validated and may fail there.
        if (marking == null)
        {
            throw new UnknownMarkingException("Not a non-base classification marking: " + s);
        }
        marking.validate(loader);
        return marking;
    }

    static public NonBaseClassificationMarking valueOf(String s)
    {
        // Looks up the marking by TYPE and text in the default loader only.
        return (NonBaseClassificationMarking)
                MarkingLoader.getInstance().getMarking(TYPE, s);
    }

    static public void main(String[] args)
    {
        if (args.length == 1 && args[0].equalsIgnoreCase("-version"))
        {
            System.out.println(NonBaseClassificationMarking.class.getName() +
                    " version \"" + VERSION + "\"");
        } else
        {
            System.out.println("Usage: java " + NonBaseClassificationMarking.class.getName() +
                    " -version");
        }
    }
}
