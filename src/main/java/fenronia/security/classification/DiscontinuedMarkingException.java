package fenronia.security.classification;

/**
 *  Thrown when default iterator to remove discontinued markings encounters 
 *  discontinued markings in the classification and no alternative handling 
 *  is specified for those markings.
 *
 *
 */
public class DiscontinuedMarkingException extends InvalidClassificationException
{
  /** Holds version information for this class. **/
  public static final String VERSION = "7.0";

  protected Markings discontinuedMarkings = null;

  /** 
   * Construct exception.
   *
   * @param markings the discontinued markings, a single marking or 
   *   instance of <code>MarkingList</code>
   */
  public DiscontinuedMarkingException(Markings markings)
  {
    this(markings + " has/have been discontinued!", markings);
  }

  /** 
   * Construct exception.
   *
   * @param msg the exception message
   * @param markings the discontinued markings, a single marking or 
   *   instance of <code>MarkingList</code>
   */
  public DiscontinuedMarkingException(String msg, 
      Markings markings)
  {
    super(msg);
    discontinuedMarkings = markings;
  }

  /** 
   * Get the discontinued markings.
   *
   * @return the discontinued markings, or null
   * @see #DiscontinuedMarkingException(
   *    fenronia.security.classification.Markings)
   * @see #DiscontinuedMarkingException(
   *    java.lang.String,
   *    fenronia.security.classification.Markings)
   */
  public Object getDiscontinuedMarkings()
  {
    return discontinuedMarkings;
  }

  public static void main(String [] args) 
  {
    if (args.length==1 && args[0].equalsIgnoreCase("-version")) {
      System.out.println(DiscontinuedMarkingException.class.getName() + 
        " version \"" + VERSION + "\"");
    } else {
      System.out.println("Usage: java " + DiscontinuedMarkingException.class.getName() +  " -version");
    }

  }
}
