package fenronia.security.classification;

/**
 * Common parent of the "Declassify On" elements of a CA block: a declassification date, an exemption, an event or
 * a "Source Marked" reference. At runtime only subclasses are instantiated.
 */
public abstract class DeclassificationMarking extends CABlockMarking
{
  /** The version number of the class */
  public static final String VERSION = "8.0";

  /** The serial version id associated with this class. */
  public static final long serialVersionUID = 1L;

  /** The tag for the Marking */
  public static final String TAG = "DC";

  /** Constant used to represent this class type. */
  public static final MarkingType TYPE =
    MarkingType.defineMarkingType(DeclassificationMarking.class, TAG, CABlockMarking.TYPE, false);

  /** The label shared by all declassification markings. */
  public static final String DECLASSIFY_ON_LABEL = "Declassify On: ";

  /**
   * Constructs a declassification marking whose title, abbreviation and portion marking are its value.
   *
   * @param type type of the declassification marking
   * @param value the text of the marking in the CA block
   */
  protected DeclassificationMarking(MarkingType type, String value)
  {
    super(type, value, value, value);
  }

  /**
   * @return the text of the marking in the CA block
   */
  @Override
  public String getValue()
  {
    return title;
  }

  @Override
  public String getLabel()
  {
    return DECLASSIFY_ON_LABEL;
  }

  @Override
  public String getLabeledValue()
  {
    return DECLASSIFY_ON_LABEL + getValue();
  }

  /**
   * @return true if obj is a declassification marking of the same class with the same value
   */
  @Override
  public boolean equals(Object obj)
  {
    return obj != null && obj.getClass() == getClass()
      && getValue().equals(((DeclassificationMarking)obj).getValue());
  }

  @Override
  public int hashCode()
  {
    return getValue().hashCode();
  }

  @Override
  public String toString()
  {
    return getValue();
  }

  public static void main(String[] args)
  {
    if ((args.length == 1) && args[0].equalsIgnoreCase("-version")) {
      System.out.println(DeclassificationMarking.class.getName() + " version \"" + VERSION + "\"");
    }
    else {
      System.out.println("Usage: java " + DeclassificationMarking.class.getName() + " -version");
    }
  }
}
