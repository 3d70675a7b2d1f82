package fenronia.security.classification;

/**
 *  Thrown when an object is added to a document and that document's
 *  classification allows such items, but the document's overall
 *  classification is insufficient to accomodate the item.
 *
 *
 */
public class DocumentClassificationExceededException extends InvalidClassificationException
{
  /** Holds version information for this class. **/
  public static final String VERSION = "7.0";

  public static final long serialVersionUID = 2L;

  protected Markings markings = null;
  protected Classification documentClassification = null;

  /**
   * Construct exception.
   *
   * @param markings the marking(s) that caused the exception
   * @param docClass the set of all classifications in the document
   */
  public DocumentClassificationExceededException(Markings markings, Classification docClass)
  {
    this(markings, docClass, -1, -1);
  }

  /**
   * Construct exception.
   *
   * @param markings the marking(s) that caused the exception
   * @param docClass the set of all classifications in the document
   * @param startPos the start position in the text where the problem occured
   * @param endPos the end position in the text where the problem occured
   */
  public DocumentClassificationExceededException(Markings markings,
                                        Classification docClass,
                                        int startPos,
                                        int endPos)
  {
    // text, errorStartPos, errorEndPos

    super(markings + " exceeds the overall document classification: " +
          docClass, startPos, endPos);
    this.markings = markings;
    documentClassification = docClass;
  }

  /**
   * Gets all markings in the document at the time of the exception.
   *
   * @return the document classification.
   */
  public Classification getDocumentClassification()
  {
    return documentClassification;
  }

  public Markings getMarking()
  {
    return markings;
  }

  public static void main(String [] args)
  {
    if (args.length==1 && args[0].equalsIgnoreCase("-version")) {
      System.out.println(DocumentClassificationExceededException.class.getName() +
                         " version \"" + VERSION + "\"");
    } else {
      System.out.println("Usage: java " + DocumentClassificationExceededException.class.getName()  + 
                         " -version");
    }

  }
}
