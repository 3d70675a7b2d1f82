package fenronia.security.classification;

/**
 * This class represents Sensitive Compartmented Information (SCI) markings.
 * 
 * Note: this class only represents SCI control systems. This class is not
 * final and may be extended to support other expressions of compartmented
 * markings.
 */
public class SCIMarking extends SimpleMarking {
  /** Class version */
  public static final String VERSION = "9.0";

  /** serialVersionUID */
  public static final long serialVersionUID = 2L;

  /** The marking type tag for the SCIMarking marking type. */
  public static final String TAG = "SC";

  /** MarkingType for SCI markings */
  public final static MarkingType TYPE = MarkingType.defineMarkingType(SCIMarking.class,
      TAG, false);

  /**
   * Constructor for a marking instance. It is protected to prevent instances
   * of the class from being created directly; it can still be sub-classed.
   * 
   * @param markingType
   *            The marking type of the marking.
   * @param title
   *            The title of the marking, mandatory, not null.
   * @param abbreviation
   *            The type abbreviation, mandatory, not null.
   * @param portionMarking
   *            The portion marking for this marking.
   */
  protected SCIMarking(MarkingType markingType, String title, String abbreviation,
      String portionMarking) {
    super(markingType, title, abbreviation, portionMarking);
  }

  /**
   * Constructor for a marking instance of the SCI marking type. It is
   * protected to prevent instances of the class from being created directly;
   * it can still be sub-classed.
   * 
   * @param title
   *            The title of the marking, mandatory, not null.
   * @param abbreviation
   *            The type abbreviation, mandatory, not null.
   * @param portionMarking
   *            The portion marking for this marking.
   */
  protected SCIMarking(String title, String abbreviation, String portionMarking) {
    this(TYPE, title, abbreviation, portionMarking);
  }

  /**
   * This method creates a SCIMarking instance and registers it to the singleton
   * MarkingLoader instance.
   * 
   * @param title
   *            The title of the marking, mandatory, not null.
   * @param abbreviation
   *            The type abbreviation, mandatory, not null.
   * @param portionMarking
   *            The portion marking for this marking, mandatory, not null.
   * @param alias
   *            An optional alternative syntax for the marking.
   * @return The SCIMarking instance that is created and registered.
   */
  static public SCIMarking defineMarking(String title, String abbreviation,
      String portionMarking, String alias) {
    return defineMarking(title, abbreviation, portionMarking, alias, null);
  }

  /**
   * This method creates a SCIMarking instance and registers it to the given
   * MarkingLoader instance, or the singleton one if none is given.
   * 
   * @param title
   *            The title of the marking, mandatory, not null.
   * @param abbreviation
   *            The type abbreviation, mandatory, not null.
   * @param portionMarking
   *            The portion marking for this marking, mandatory, not null.
   * @param alias
   *            An optional alternative syntax for the marking.
   * @param loader
   *            The MarkingLoader instance into which the marking should be
   *            registered.
   * @return The SCIMarking instance that is created and registered.
   */
  static public SCIMarking defineMarking(String title, String abbreviation,
      String portionMarking, String alias, MarkingLoader loader) {
    // first make sure we have a MarkingLoader to use
    if (loader == null)
      loader = MarkingLoader.getInstance();

    SCIMarking result = new SCIMarking(TYPE, title, abbreviation, portionMarking);
    loader.addMarking(result, alias);

    return result;
  }

  /**
   * This method determines if this marking is equal to another object. The
   * other object must be an SCIMarking that the superclass considers equal.
   * 
   * @param object
   *            A Object that may be equal to this Marking.
   * @return true if this object equals the argument.
   */
  public boolean equals(Object object) {
    if (!(object != null && object instanceof SCIMarking))
      return false;
    if (super.equals(object))
      return true;

    return false;
  }

  /**
   * This method returns an integer that may be used to distinguish this
   * marking. The returned value is the hash code of this marking's title.
   * 
   * @return an integer that represents this marking.
   */
  public int hashCode() {
    return this.title.hashCode();
  }

  static public SCIMarking parse(String input) throws InvalidMarkingException {
    return parse(input, (Classifiable) null);
  }

  static public SCIMarking parse(String input, Classifiable docClass)
      throws InvalidMarkingException {
    MarkingLoader loader = MarkingLoader.getInstance();
    MarkingReader reader = loader.getMarkingReader(TYPE);

    SCIMarking marking = (SCIMarking) reader.parse(input, docClass);
    if (marking == null) {
      String message = "Not an SCI marking: " + input;
      throw new UnknownMarkingException(message);
    }

    marking.validate(loader);

    return marking;
  }

  /**
   * Returns the SCI marking registered under the given literal, or null.
   */
  static public SCIMarking valueOf(String literal) {
    return (SCIMarking) MarkingLoader.getInstance().getMarking(TYPE, literal);
  }

  /**
   * Function main prints out VERSION.
   * 
   * @param args
   * 
   */
  public static void main(String args[]) {
    if (args.length == 1 && args[0].equalsIgnoreCase("-version"))
      System.out.println(SCIMarking.class.getName() + " version \"" + VERSION
          + "\"");
    else
      System.out.println("Usage: java " + SCIMarking.class.getName()
          + " -version");
  }
}
