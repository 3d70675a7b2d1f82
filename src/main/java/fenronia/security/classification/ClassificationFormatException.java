package fenronia.security.classification;

/** Thrown when there is a problem parsing a string 
representation of a classification.

A corrected Classification can be supplied along with the exception.
*/
public class ClassificationFormatException extends InvalidClassificationException {
/** ClassificationFormatException version */
  public static final String VERSION = "2.4";

/** Corrected classification supplied with this exception. */
  protected Classification corrected;

/** 
 * Builds a classification exception using the specified message.
 *
 * @param str String message describing the exception
 * @param corrected corrected Classification
 */
  public ClassificationFormatException(String str, Classification corrected) {
    super(str);
    this.corrected = corrected;
  }

/** 
 * Builds a classification exception using the specified message.
 *
 * @param str String message describing the exception
 * @param corrected corrected Classification
 * @param startIndex position in input where the error starts
 * @param endIndex position in input where the error ends
 */
  public ClassificationFormatException(String str, 
                                       Classification corrected,
                                       int startIndex, 
                                       int endIndex) {
    super(str,startIndex,endIndex);
    this.corrected = corrected;
  }

/** 
 * Get the corrected classification.
 *
 * @return Classification that was corrected.
 */
  public Classification getCorrected() {
    return(corrected);
  }

/** 
 * Prints the version of this class. 
 */
  public static void main(String [] args) {
    if (args.length == 1 && args[0].equalsIgnoreCase("-version")) {
      System.out.println(ClassificationFormatException.class.getName() + " version \"" + VERSION + "\"");
    }
    else {
      System.out.println("Usage: java " + ClassificationFormatException.class.getName() + " -version");
    }
  }
}
