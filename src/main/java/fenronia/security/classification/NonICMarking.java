/*
 * Provides a NonCommunityMarking subclass that reuses the NC type instead of registering its own,
 * so it shares the reader and loader entries of non-community markings. defineMarking builds a
 * NonICMarking and stores it under an alias. parse and valueOf go through
 * NonCommunityMarking.TYPE, so they return whatever that reader or registry yields, typed only as
 * NonCommunityMarking.
 */
package fenronia.security.classification;

public class NonICMarking extends NonCommunityMarking
{
    public static final String VERSION = "9.0";
    public static final long serialVersionUID = 2L;
    /**
     * The same object as the NC type, so the two-argument-shorter constructor hands
     * NonCommunityMarking.TYPE to the superclass.
     */
    public static final MarkingType TYPE = NonCommunityMarking.TYPE;

    /**
     * Inits a non-IC marking of the given type.
     */
    protected NonICMarking(MarkingType type, String title,
                           String abbreviation, String portionMarking)
    {
        // Passes the type straight through to NonCommunityMarking.
        super(type, title, abbreviation, portionMarking);
    }

    /**
     * Inits a non-IC marking.
     */
    protected NonICMarking(String title, String abbreviation, String portionMarking)
    {
        this(TYPE, title, abbreviation, portionMarking);
    }

    static
    public NonCommunityMarking defineMarking(String title, String abbreviation,
                                             String portionMarking, String alias)
    {
        // A null loader makes the five-argument form use the default loader.
        return defineMarking(title, abbreviation, portionMarking, alias,
                null);
    }

    /* Unlike the parsing methods, defineMarking performs no validation. */
    static
    public NonCommunityMarking defineMarking(String title, String abbreviation, String portionMarking,
                                             String alias, MarkingLoader loader)
    {
        if (loader == null)
        {
            loader = MarkingLoader.getInstance();
        }
        NonICMarking marking =
                new NonICMarking(title, abbreviation, portionMarking);
        // Stored under the alias as a NonICMarking, even though the declared return type is
        // NonCommunityMarking.
        loader.addMarking(marking, alias);
        return marking;
    }

    public boolean equals(Object obj)
    {
        if (obj == null || !(obj instanceof NonICMarking))
        {
            return false;
        }
        // Only a NonICMarking argument can pass this check; the inherited comparison decides the
        // rest.
        return super.equals(obj);
    }

    static
    public NonCommunityMarking parse(String s) throws InvalidMarkingException
    {
        return parse(s, (Classifiable) null);
    }

    static public NonCommunityMarking parse(String s, Classifiable docClass)
            throws InvalidMarkingException
    {
        MarkingLoader loader = MarkingLoader.getInstance();
        // Uses the same reader as NonCommunityMarking.parse, so the result need not be a
        // NonICMarking; only the error message differs.
        MarkingReader reader = loader.getMarkingReader(NonCommunityMarking.TYPE);
        NonCommunityMarking marking =
                (NonCommunityMarking) reader.parse(s, docClass);
        if (marking == null)
        {
            throw new UnknownMarkingException("Not a non-IC marking: " + s);
        }
        marking.validate(loader);
        return marking;
    }

    static public NonCommunityMarking valueOf(String s)
    {
        // Looks up the same registry entries as NonCommunityMarking.valueOf.
        return (NonCommunityMarking) MarkingLoader.getInstance().getMarking(NonCommunityMarking.TYPE, s);
    }


    static public void main(String[] args)
    {
        if (args.length == 1 && args[0].equalsIgnoreCase("-version"))
        {
            System.out.println(NonICMarking.class.getName() +
                    " version \"" + VERSION + "\"");
        } else
        {
            System.out.println("Usage: java " + NonICMarking.class.getName() +
                    " -version");
        }
    }
}
