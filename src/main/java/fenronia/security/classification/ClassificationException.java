package fenronia.security.classification;

/** Thrown when there is a problem parsing a description of a classification.
Methods for setting errorIndex and prepending to the error
message are provided (to support parsing). */
public class ClassificationException extends Exception {
/** ClassificationException version */
  public static final String VERSION = "7.0";

/** Full text description of the error message */
  protected String message;

/** Index in command stream where the error occurred. */
  protected int errorIndex;

/** Index in command stream where the error ends. */
  protected int errorEndIndex;
 
/** 
 * Builds a classification exception using the specified message.
 *
 * @param str String message describing the exception
 */
 public ClassificationException(String str) {
    this(str,-1,-1);
  }

/** 
 * Builds a classification exception using the specified message the error
 * occurred at errorIndex within the input stream.
 *
 * @param str String message describing the exception
 * @param errorIndex position in input where the error occurred
 */
 public ClassificationException(String str, int errorIndex) {
    this(str, errorIndex,-1);
  }

/** 
 * Builds a classification exception using the specified message which
 * parsing stopped at errorIndex within the input stream.
 *
 * @param str String message describing the exception
 * @param errorIndex position in input corresponding to first part 
 *                   discovered to cause an error
 * @param errorEndIndex position in input corresponding to last part 
 *                   discovered to cause the error.
 */
 public ClassificationException(String str, 
                                int errorIndex,
                                int errorEndIndex) {
    super(str);
    this.message = str;
    this.errorIndex = errorIndex;
    this.errorEndIndex = errorEndIndex;
  }

/** 
 * Builds a classification exception using the specified message, which
 * stems from a root exception cause.
 *
 * @param str String message describing the exception
 * @param cause Throwable exception which stimulated this exception
 */
  public ClassificationException(String str, Throwable cause) {
    super(str,cause);
    this.message = str;
  }
  
/** Get the ending position in the input which exposed the error */
  public int getErrorEndIndex() {
    return(errorEndIndex);
  }
  
/** 
 * Get the beginning position in the input which exposed the error 
 *
 * @return beginning position of the error
 */
  public int getErrorIndex() {
    return(errorIndex);
  }

/** 
 * Get a friendly message describing this error. 
 * 
 * @return String message describing the error obtain
 *         from classification exception.
 */
  public String getMessage() {
    return(message);
  }

/** 
 * Prepend the specified message to the current message.
 *
 * @param prefixText Text which is prepended.
 */
  public void prependToMessage(String prefixText) {
    message = prefixText + message;
  }

/** 
 * Set the ending position in the input which exposed the error 
 *
 * @param errorEndIndex for debugging parse error.
 */
  public void setErrorEndIndex(int errorEndIndex) {
    this.errorEndIndex = errorEndIndex;
  }
  
/** 
 * Set the beginning position in the input which exposed the error 
 *
 * @param errorIndex for debugging parse error.
 */
  public void setErrorIndex(int errorIndex) {
    this.errorIndex = errorIndex;
  }

/** 
 * Provide a useful debugging text for ClassificationExceptions 
 *
 * @return String message describing the exception object
 */
  public String toString() {
    if (errorEndIndex >= 0) {
      return(super.toString() + " (" + errorIndex + "," + errorEndIndex + ")");
    }
    else if (errorIndex >= 0) {
      return(super.toString() + " (" + errorIndex + ")");
    }
    else {
      return(super.toString());
    }
  }

/** 
 * Prints the version of this class. 
 */
  public static void main(String [] args) {
    if (args.length == 1 && args[0].equalsIgnoreCase("-version")) {
      System.out.println(ClassificationException.class.getName() + " version \"" + VERSION + "\"");
    }
    else {
      System.out.println("Usage: java " + ClassificationException.class.getName() + " -version");
    }
  }
}
