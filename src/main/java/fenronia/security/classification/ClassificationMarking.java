package fenronia.security.classification;

/**
 * ClassificationMarking represents the classification level of data. This class
 * is immutable.
 * 
 */
public abstract class ClassificationMarking extends SimpleMarking
{
  // ----------------------------------------------------------- Constants --

  public final static String VERSION = "9.0";
  public static final long serialVersionUID = 2L;

  public static final String TAG = "CL";

  public static final MarkingType TYPE = MarkingType.defineMarkingType(
      ClassificationMarking.class, TAG, true);

  // ----------------------------------------------------------- Members --

  /**
   * The classification level of data represented by this marking.
   */
  protected ClassificationLevel level;

  /**
   * The owner/producer of the marked data.
   */
  protected volatile String ownerProducer;

  // -------------------------------------------------------- Constructors --

  /**
   * Creates a new ClassificationMarking object. Protected access is used to
   * enforce instantiation of the valid subclasses
   * 
   * @param type
   *          The marking type
   * @param ownerProducer
   *          The owner/producer of the marked data
   * @param level
   *          The classification level
   * @param title
   *          The classification level's full name
   * @param portionMarking
   *          The classification level's portion marking
   * @throws IllegalArgumentException
   *           Thrown when the classification level is null
   */
  protected ClassificationMarking(MarkingType type, String ownerProducer,
      ClassificationLevel level, String title, String portionMarking)
      throws IllegalArgumentException
  {
    super(type, title, title, portionMarking);

    if (level == null)
    {
      String message = "ClassificationMarking level cannot be null!";
      throw new IllegalArgumentException(message);
    }

    this.ownerProducer = ownerProducer;
    this.level = level;
  }


  // ------------------------------------------------------ Object Methods --

  public boolean equals(Object obj)
  {
    if (obj == null || !(obj instanceof ClassificationMarking))
      return false;

    return super.equals(obj);
  }


  // ------------------------------------------------------------- Getters --

  /**
   * Returns the classification level of data represented by this marking.
   * 
   * @return The classification level of data represented by this marking.
   */
  public ClassificationLevel getLevel()
  {
    return level;
  }


  /**
   * Returns the owner/producer of the marked data.
   */
  public String getOwnerProducer()
  {
    return ownerProducer;
  }


  public void setOwnerProducer(String ownerProducer)
  {
    this.ownerProducer = ownerProducer;
  }


  /**
   * Returns the hash code for this classification marking. This will use the
   * hash code that's returned for the super object.
   * 
   * @return The hash code for this classification marking.
   */
  public int hashCode()
  {
    return super.hashCode();
  }


  public static ClassificationMarking parse(String s)
      throws InvalidMarkingException
  {
    return parse(s, (Classifiable)null);
  }


  public static ClassificationMarking parse(String s, Classifiable docClass)
      throws InvalidMarkingException
  {
    MarkingLoader loader = MarkingLoader.getInstance();
    MarkingReader reader = loader.getMarkingReader(TYPE);
    ClassificationMarking marking = 
      (ClassificationMarking)reader.parse(s, docClass);
    
    if (marking == null)
    {
      String message = "Not a classification marking: " + s;
      throw new UnknownMarkingException(message);
    }
    
    // Validate the marking against the loader
    marking.validate(loader);

    // Done! 
    return marking;
  }


  // -------------------------------------------------- Entry Point --

  public static void main(String[] args)
  {
    if (args.length == 1 && args[0].equalsIgnoreCase("-version"))
      System.out.println(ClassificationMarking.class.getName()
          + " version \"" + VERSION + "\"");
    else
      System.out.println("Usage: java " + ClassificationMarking.class.getName()
          + " -version");
  }

}
