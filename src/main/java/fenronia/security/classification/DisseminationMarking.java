package fenronia.security.classification;

/**
 * Generic DISSEMINATION marking.  This class defines various
 * dissemination controls.
 *
 *
 */
public class DisseminationMarking
  extends SimpleMarking
{
  /** Holds version information for this class. **/
  public static final String VERSION = "9.0";

  public static final long serialVersionUID = -8349363095242558520L;

  /** Abbreviation or identifying string of this marking type. **/
  public static final String TAG = "DI";

  /** The MarkingType of this Marking. **/
  public static final MarkingType TYPE = MarkingType.defineMarkingType(
                                                      DisseminationMarking.class, TAG, false);

  /** Only created internally. **/
  protected DisseminationMarking(MarkingType markingType,
      String title, String abbreviation, String portionMarking)
  {
    super(markingType, title, abbreviation, portionMarking);
  }

  /** Only created internally. **/
  protected DisseminationMarking(String title, String abbreviation, String portionMarking)
  {
    this(TYPE, title, abbreviation, portionMarking);
  }

  /**
   * Convenience method for instantiating markings.  Provides a means for
   * creating and adding a marking to a MarkingLoader.
   *
   * @param title the complete text of the marking
   * @param abbreviation the abbreviated form
   * @param portionMarking the portion marking
   * @param alias or comma separated list of aliases, may be null
   */
  public static DisseminationMarking defineMarking(
                                String title, String abbreviation,
                                String portionMarking, String alias)
  {
    return defineMarking(
        title,
        abbreviation,
        portionMarking,
        alias,
        null);
  }

  /**
   * Convenience method for instantiating markings.  Provides a means for
   * creating and adding a marking to a MarkingLoader.
   *
   * @param title the complete text of the marking
   * @param abbreviation the abbreviated form
   * @param portionMarking the portion marking
   * @param alias or comma separated list of aliases, may be null
   * @param loader the MarkingLoader or null to use the default
   */
  public static DisseminationMarking defineMarking(
                                    String title, String abbreviation,
                                    String portionMarking,
                                    String alias,
                                    MarkingLoader loader)
  {

    if (loader==null) {
      loader=MarkingLoader.getInstance();
    }

    DisseminationMarking marking =
          new DisseminationMarking(title, abbreviation, portionMarking);
    loader.addMarking(marking, alias);
    return marking;
  }

  /**
   * Indicates if the given object is equal to this object.
   * {@inheritDoc}
   * @see SimpleMarking#equals(Object)
   */
  public boolean equals(Object obj)
  {
    if (obj != null && obj instanceof DisseminationMarking)
    {
      return super.equals(obj);
    }
    return false;
  }

  /**
   * Parse a dissemination marking based on contents of the provided string.
   *
   * @param s the string containing a dissemination marking
   * @return the new Marking
   * @see MarkingReader#parse(String, Classifiable)
   */
  public static DisseminationMarking parse(String s)
    throws InvalidMarkingException
  {
    return parse(s, (Classifiable)null);
  }

  /**
   * Parse a dissemination marking based on contents of the provided string.
   *
   * @param s the string containing a dissemination marking
   * @param docClass the Classifiable to which this marking will be added
   * @return the new Marking
   * @see MarkingReader#parse(String, Classifiable)
   */

  public static DisseminationMarking parse(String s, Classifiable docClass)
    throws InvalidMarkingException
  {
    MarkingLoader loader = MarkingLoader.getInstance();
    MarkingReader reader = loader.getMarkingReader(TYPE);
    DisseminationMarking marking = (DisseminationMarking)reader.parse(s, docClass);
    if (marking == null) {
      String message = "Not a dissemination marking: " + s;
      throw new UnknownMarkingException(message);
    }
    marking.validate(loader);
    return marking;
  }

  /**
   * Convert the string into the dissemination marking described by the
   * string, as known to the default MarkingLoader.
   *
   * @param s the string describing the marking
   * @return the resulting marking
   */
  public static DisseminationMarking valueOf(String s)
  {
    return (DisseminationMarking)MarkingLoader.getInstance()
                                .getMarking(DisseminationMarking.TYPE, s);
  }

  public static void main(String [] args)
  {
    if (args.length==1 && args[0].equalsIgnoreCase("-version")) {
      System.out.println(DisseminationMarking.class.getName() +
                         " version \"" + VERSION + "\"");
    } else {
      System.out.println("Usage: java " + DisseminationMarking.class.getName()  + " -version");
    }
  }
}
