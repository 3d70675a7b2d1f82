/*
 * Parses one declassification-date field into a DeclassificationDateMarking. It accepts only text
 * that, after trimming and synonym resolution, parses as a YYYYMMDD date of at most eight
 * characters and converts back to exactly that text. If the date cannot be parsed, it returns
 * null. If the date parses but then fails validation, the length check or the round-trip check, it
 * throws InvalidMarkingException.
 */
package fenronia.security.classification.io;

import java.util.Date;

import fenronia.security.classification.Classifiable;
import fenronia.security.classification.DeclassificationDateMarking;
import fenronia.security.classification.InvalidMarkingException;
import fenronia.security.classification.Marking;
import fenronia.security.classification.MarkingLoader;
import fenronia.security.classification.YYYYMMDD;

public class DeclassificationDateMarkingReader extends AbstractMarkingReader
{
  public static final String VERSION = "8.0";
  private static final String DATE_DESCRIPTION = "declassification date";

  public DeclassificationDateMarkingReader(MarkingLoader loader)
  {
    super(loader, DeclassificationDateMarking.TYPE);
  }

  @Override
  public Marking parse(String s, Classifiable docClass)
    throws InvalidMarkingException
  {
    // Trimming first lets a synonym match regardless of surrounding spaces; from here on every
    // check uses the resolved text, not s.
    String parseText = s.trim();
    parseText = loader.resolveSynonym(parseText);

    Date date;
    try
    {
      date = YYYYMMDD.parse(parseText, DATE_DESCRIPTION);
    }
    catch(InvalidMarkingException ime)
    {
      // An unparsable date gives null instead of an exception, unlike every later check in this
      // method, which throws.
      return null;
    }

    YYYYMMDD.validateDate(date, parseText, DATE_DESCRIPTION);
    // Rejects text longer than eight characters, such as "202412310", even when it parsed to a
    // date.
    if( parseText.length() > 8 )
    {
      String message = "Not a valid "+DATE_DESCRIPTION+" (YYYYMMDD): "+s;
      throw new InvalidMarkingException(message);
    }

    DeclassificationDateMarking marking =
      DeclassificationDateMarking.valueOf(date);
    // validate runs only when valueOf produced a marking; a null marking falls through to the
    // exception below.
    if( marking != null )
    {
      marking.validate(loader);
    }
    
    // extra check: the parsed date must convert back to exactly the
    // YYYYMMDD text that was given.
    if(marking == null || !parseText.equals(marking.toString()))
    {
      String message = "Not a valid "+DATE_DESCRIPTION+" (YYYYMMDD): "+s;
      throw new InvalidMarkingException(message);
    }

    return marking;
  }

  /**
   * Prints the version for a single -version argument in any letter case; any other arguments,
   * including none, print the usage line.
   */
  public static void main(String[] args)
  {
    if( (args.length == 1) && (args[0].equalsIgnoreCase("-version")) )
    {
      System.out.println(DeclassificationDateMarkingReader.class.getName()+
        " version \""+VERSION+"\"");
    }
    else
    {
      System.out.println("Usage: java "+DeclassificationDateMarkingReader.class.getName()+
        " -version");
    }
  }
}
