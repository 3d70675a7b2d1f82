package fenronia.security.classification;

import java.io.Serializable;

public class NotMarkings implements Markings, Serializable
{
    public static final String VERSION = "7.0";

    private static final long serialVersionUID = 1L;

    private Markings markings;

    /**
     * Creates a new NotMarkings instance.
     * @param markings the markings that are required to be absent
     */
    public NotMarkings(Markings markings)
    {
        this.markings = markings;
    }

    /**
     * Method contains
     *
     * @param markings
     *
     * @return true if markings does not contain the specified markings.
     */
    public boolean contains(Markings markings)
    {
        return !this.markings.contains(markings);
    }

    /**
     * The markings that are required to be absent.
     */
    public Markings getMarkings()
    {
        return this.markings;
    }

    /**
     * Method describes
     *
     * @param markings
     *
     * @return true if markings is not described by the specified markings.
     */
    public boolean describes(Markings markings)
    {
        return !this.markings.describes(markings);
    }

    @Override
    public String toString()
    {
        return "[no " + markings + "]";
    }

    static public void main(String[] args)
    {
        if (args.length == 1 && args[0].equalsIgnoreCase("-version"))
        {
            System.out.println(NotMarkings.class.getName() +
                    " version \"" + VERSION + "\"");
            System.exit(0);
        }
        System.out.println("Usage: java " + NotMarkings.class.getName() +
                " -version");
        System.exit(-1);
    }
}
