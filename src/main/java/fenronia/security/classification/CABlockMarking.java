package fenronia.security.classification;

/**
 * The purpose of this class is to provide a common parent for all
 * elements in a CA block. At runtime only subclasses are instantiated.
 */
public abstract class CABlockMarking
    extends SimpleMarking
{

  /**
   * Returns the version of this library module.
   */
  public static final String VERSION = "8.0";

  /**
   * The unique ID for serialization purposes.
   */
  public static final long serialVersionUID = 1L;

  /**
   * Defines the abbreviation for a CA block.
   *
   * @see Marking#getTag
   */
  public static final String TAG = "CA";

  /**
   * Constant used to represent this class type.
   */
  public static final MarkingType TYPE = MarkingType.defineMarkingType(
      CABlockMarking.class,
      TAG,
      false);

  /**
   * Constructs a CABlockMarking object.
   *
   * @param type type of the CA block element
   */
  protected CABlockMarking (MarkingType type)
  {
    super (type, "", "", "");
  } // constructor

  /**
   * Constructs a CABlockMarking object using the specified values.
   *
   * @param type type of the CA block element
   * @param title title of the policy marking
   * @param abbreviation abbreviated title of the policy marking
   * @param portionMarking the syntax used to represent the marking in a string or URL
   */
  protected CABlockMarking (
      final MarkingType type,
      final String title,
      final String abbreviation,
      final String portionMarking)
  {
    super (type, title, abbreviation, portionMarking);
  } // constructor

  /**
   * Gets the value of this element in the CA marking string represented by this class.
   *
   * @return String the CA Block marking string
   */
  public abstract String getValue ();

  /**
   * Gets the label identifying this piece of data in the CA marking string represented by this class.
   *
   * @return identifies this piece of data in the CA marking string represented by this class
   */
  public abstract String getLabel();

  /**
   * Gets the labeled value of this CA marking string element represented by this class.
   *
   * @return Specifies this CA element.
   */
  public abstract String getLabeledValue ();

  /**
   * Parses and validates a CA Block marking from the given string.
   */
  public static CABlockMarking parse(final String s) throws InvalidMarkingException {
    return parse(s, (Classifiable)null);
  }

  /**
   * Parses and validates a CA Block marking from the given string against the given Classifiable.
   */
  public static CABlockMarking parse(final String s, final Classifiable docClass) throws InvalidMarkingException {
    final MarkingLoader loader = MarkingLoader.getInstance();
    final MarkingReader reader = loader.getMarkingReader(TYPE);
    final CABlockMarking marking = (CABlockMarking)reader.parse(s, docClass);
    if (marking == null) {
      final String message = "Not a CA Block marking: " + s;
      throw new UnknownMarkingException(message); }
    marking.validate(loader);
    return marking; }

  public static void main(final String[] args) {
    if ((args.length == 1) && args[0].equalsIgnoreCase("-version")) {
      System.out.println(CABlockMarking.class.getName() + " version \"" + VERSION + "\""); }
    else {
      System.out.println("Usage: java " + CABlockMarking.class.getName() + " -version"); } } // main
}
