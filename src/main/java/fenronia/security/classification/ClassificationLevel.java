package fenronia.security.classification;

import java.io.Serializable;
import java.util.List;

/**
 * ClassificationLevel represents classification levels of classified data. This
 * class can contain both national and coalition classifications as well. This
 * class is immutable.
 * 
 */
public class ClassificationLevel implements Comparable, Serializable
{

  // ----------------------------------------------------------- Constants --

  public final static String VERSION = "7.0";
  public static final long serialVersionUID = 1L;

  // ----------------------------------------------------------- Members --

  /**
   * A marking uniquely matching the level. This is used when portion marking a
   * document.
   */
  protected String portionMarking;

  /**
   * An English label for the level. This is used when labeling a document's
   * cover page.
   */
  protected String title;

  /** Whether this is a base level. */
  protected boolean base;

  /** An integer value that uniquely describes the level. */
  protected int value;

  // -------------------------------------------------------- Constructors --

  /**
   * Creates a new ClassificationLevel object.
   */
  protected ClassificationLevel(int value, String title,
      String portionMarking, boolean base)
  {
    this.value = value;
    this.title = title;
    this.portionMarking = portionMarking;
    this.base = base;
  }


  // ---------------------------------------------- Comparable Methods --

  /**
   * Compares two <code>ClassificationLevel</code>'s to see which one is
   * greater than the other. It is possible for two different
   * <code>ClassificationLevel</code>'s to be equal. (i.e. The result of
   * <code>compareTo</code> is <code>0</code>.) However, if
   * <code>
   * level1.equals(level2)</code> then <code>level1.compareTo(level2)==0</code>.
   * 
   * @param obj
   *          The <code>ClassificationLevel</code> to compare to.
   * @return The value of <code>0</code> if the two objects are equal; a value
   *         less than <code>0</code> if this <code>ClassificationLevel</code>
   *         is less than the object given; or a value greater than <code>
   * 0</code> if this <code>ClassificationLevel</code> is greater than the
   *         object given.
   */
  public int compareTo(Object obj)
  {
    ClassificationLevel other = (ClassificationLevel)obj;
    return value - other.value;
  }


  // ------------------------------------------------------ Object Methods --

  public boolean equals(Object obj)
  {
    if (obj == null || !(obj instanceof ClassificationLevel))
      return false;

    return value == ((ClassificationLevel)obj).value;
  }


  public static ClassificationLevel combine(ClassificationLevel level1,
      ClassificationLevel level2)
  {
    int value1 = level1.getValue();
    int value2 = level2.getValue();

    // If they're not equal return the greater
    return (value1 >= value2) ? level1 : level2;
  }


  // ------------------------------------------------------------- Getters --

  /**
   * Returns the marking uniquely matching the level. This is used when portion
   * marking a document.
   * 
   * @return The marking uniquely matching the level.
   */
  public String getPortionMarking()
  {
    return portionMarking;
  }


  /**
   * Returns fully-spelled out label for the level. This is used when labeling a
   * document's cover page.
   * 
   * @return The cover page label, e.g. "SECRET".
   */
  public String getTitle()
  {
    return title;
  }


  /**
   * Returns the integer value for this classification level. Higher values are
   * more paranoid.
   * 
   * @return The integer classification level.
   */
  public int getValue()
  {
    return value;
  }


  /**
   * Returns the hash code for this object. This will use the hash code for the
   * value of the classification level.
   * 
   * @return The hash code for this object.
   */
  public int hashCode()
  {
    return value;
  }


  /**
   * Returns whether this is a base level.
   */
  public boolean isBase()
  {
    return base;
  }


  /**
   * Looks up a ClassificationLevel via its integer value. Returns
   * <code>null</code> if no such level exists in the configuration.
   * 
   * @param value
   *          Integer value associated with a particular ClassificationLevel
   *          instance.
   * @return The corresponding ClassificationLevel instance.
   */
  public static ClassificationLevel valueOf(int value)
  {
    List levels = MarkingLoader.getInstance().getClassificationLevels();
    for (int i = 0; i < levels.size(); i++)
    {
      ClassificationLevel level = (ClassificationLevel)levels.get(i);
      if (level.getValue() == value)
        return level;
    }

    return null;
  }


  public static ClassificationLevel valueOf(String s)
  {
    // TODO: Validate format
    return MarkingLoader.getInstance().getClassificationLevel(s);
  }


  // ------------------------------------------------------ Entry Point --

  public static void main(String[] args)
  {
    if (args.length == 1 && args[0].equalsIgnoreCase("-version"))
      System.out.println(ClassificationLevel.class.getName()
          + " version \"" + VERSION + "\"");
    else
      System.out.println("Usage: java " + ClassificationLevel.class.getName()
          + " -version");
  }

}
