/*
 * Registers the non-community marking category as a non-singleton root type with tag NC, and
 * provides factories over MarkingLoader. defineMarking builds a marking and stores it under an
 * alias without validation. parse gets this type's reader from the default loader, turns a null
 * result into UnknownMarkingException and validates what it parsed. valueOf returns a marking
 * already held by the default loader.
 */
package fenronia.security.classification;

/**
 * NonCommunityMarking is the superclass for the non-community markings.
 */
public class NonCommunityMarking extends SimpleMarking
{
    public static final String VERSION = "8.0";
    public static final long serialVersionUID = 2L;
    public static final String TAG = "NC";
    /**
     * Uses the parentless factory, so this type is its own category and any type placed under it
     * must use a subclass of NonCommunityMarking.
     */
    public static final MarkingType TYPE =
            MarkingType.defineMarkingType(NonCommunityMarking.class, TAG, false);

    protected NonCommunityMarking(MarkingType type, String title,
                                  String abbreviation, String portionMarking)
    {
        super(type, title, abbreviation, portionMarking);
    }

    protected NonCommunityMarking(String title, String abbreviation, String portionMarking)
    {
        this(TYPE, title, abbreviation, portionMarking);
    }

    static public
    NonCommunityMarking defineMarking(String title, String abbreviation,
                                      String portionMarking, String alias)
    {
        return defineMarking(title, abbreviation, portionMarking, alias,
                null);
    }

    static public
    NonCommunityMarking defineMarking(String title, String abbreviation, String portionMarking,
                                      String alias, MarkingLoader loader)
    {
        if (loader == null)
        {
            loader = MarkingLoader.getInstance();
        }
        NonCommunityMarking marking =
                new NonCommunityMarking(title, abbreviation, portionMarking);
        // Registers the marking under the alias in the chosen loader; valueOf reads only the
        // default loader.
        loader.addMarking(marking, alias);
        return marking;
    }

    public boolean equals(Object obj)
    {
        if (obj == null || !(obj instanceof NonCommunityMarking))
        {
            return false;
        }
        // The argument must be a NonCommunityMarking before the inherited SimpleMarking comparison
        // runs.
        return super.equals(obj);
    }

    static public NonCommunityMarking parse(String s)
            throws InvalidMarkingException
    {
        // The cast selects the overload taking a document classification and passes none.
        return parse(s, (Classifiable) null);
    }

    static public NonCommunityMarking parse(String s, Classifiable docClass)
            throws InvalidMarkingException
    {
        MarkingLoader loader = MarkingLoader.getInstance();
        MarkingReader reader = loader.getMarkingReader(TYPE);
        NonCommunityMarking marking =
                (NonCommunityMarking) reader.parse(s, docClass);
        // A null from the reader means unrecognised text; recognised markings still go through
        // validate and may throw there.
        if (marking == null)
        {
            throw new UnknownMarkingException("Not a non-community classification marking: " + s);
        }
        marking.validate(loader);
        return marking;
    }

    static public NonCommunityMarking valueOf(String s)
    {
        return (NonCommunityMarking) MarkingLoader.getInstance().getMarking(TYPE, s);
    }


    static public void main(String[] args)
    {
        if (args.length == 1 && args[0].equalsIgnoreCase("-version"))
        {
            System.out.println(NonCommunityMarking.class.getName() +
                    " version \"" + VERSION + "\"");
        } else
        {
            System.out.println("Usage: java " + NonCommunityMarking.class.getName() +
                    " -version");
        }
    }
}
