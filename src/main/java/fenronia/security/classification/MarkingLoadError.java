package fenronia.security.classification;

/**
Thrown under any circumstances where MarkingLoader is unable to load or otherwise access data from the
marking data file.

@status ok
 */
public class MarkingLoadError
    extends Error
{
  /** Text from the file line that error is thrown on. */
  protected String text;
  /** The line number in the marking file that this error is thrown on. Not used if this error is not a parsing
      error. */
  protected int line;
  /** The column in the text that this error is thrown on. Not used in this error is not a parsing
      error. */
  protected int column;
  /** End-of-line sequence for current operating system */
  protected static final String EOLN = System.getProperty("line.separator");

  /**
  Constructor for non-parse errors.

  @param message The message. This can be null.
   */
  public MarkingLoadError(String message) {
    this(message, null, 0, 0);
  }  // MarkingLoadError()

  /**
  Constructor for parse errors.

  @param message The message. This can be null.
  @param text The text that caused the parse error. This can be null.
  @param line The line on which this parse error occurred.
  @param column The column in the text that the error occurred on.
   */
  public MarkingLoadError(String message, String text, int line, int column) {
    super(message);
    this.text = text;
    this.line = line;
    this.column = column;
  }  // MarkingLoadError()

  /**
  Returns the message followed by the offending text, a marker under the error column and the line and column
  numbers, where these are known.
     */
  public String toString() {
    StringBuilder buffer = new StringBuilder();
    buffer.append("MarkingLoadError: ");
    buffer.append(getMessage());

    if(text != null) {
      buffer.append(EOLN);
      buffer.append("    ");
      buffer.append(text);
    }

    if(column > 0 && text != null) {
      buffer.append(EOLN);
      buffer.append("    ");
      for(int i = 1; i < column; ++i)
        buffer.append(text.charAt(i - 1) == '\t' ? '\t' : ' ');
      buffer.append("^^^");
    }

    if(line > 0) {
      buffer.append(EOLN);
      buffer.append("    (line ");
      buffer.append(line);
      if(column >= 0) {
        buffer.append(", col ");
        buffer.append(column);
      }
      buffer.append(')');
    }

    return buffer.toString();
  }  // toString()

  static public final String VERSION = "4.0";

  /**
  Required to keep javac compiler quiet.
     */
  public static final long serialVersionUID = -8517640244351406872L;

  public static void main(String[] args) {
    if(args.length == 1 && args[0].equalsIgnoreCase("-version"))
      System.out.println(MarkingLoadError.class.getName() + " version \"" + VERSION + "\"");
    else
      System.out.println("Usage: java " + MarkingLoadError.class.getName() + " -version");
  }  // main()

}  // MarkingLoadError
