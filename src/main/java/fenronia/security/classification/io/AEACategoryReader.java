/*
 * Splits AtomicEnergyActMarking text on the separator the loader supplies for that type and hands
 * each piece to the loader's registered readers for the type, which append their markings to the
 * caller's list. A piece that no reader accepts stops the parse with an UnknownMarkingException.
 * That exception's partial-match flag tells callers whether earlier pieces had already parsed.
 * main only reports the class version.
 */
package fenronia.security.classification.io;

import java.util.List;

import fenronia.security.classification.AtomicEnergyActMarking;
import fenronia.security.classification.Classifiable;
import fenronia.security.classification.InvalidMarkingException;
import fenronia.security.classification.MarkingLoader;
import fenronia.security.classification.MarkingReader;
import fenronia.security.classification.UnknownMarkingException;

public class AEACategoryReader extends AbstractCategoryReader 
{
  public static final String VERSION = "1.0";
  
  
  //---------------------------------------------------------
  // Constructor
  //---------------------------------------------------------
  
  public AEACategoryReader(MarkingLoader loader)
  {
    super(loader, AtomicEnergyActMarking.TYPE);
  }
  
  
  //---------------------------------------------------------
  // CategoryReader implementation
  //---------------------------------------------------------
  
  public void parse(String text, Classifiable docClass, List markings) throws InvalidMarkingException
  {
    // Empty input is rejected before any reader is consulted; a null text would fail here with a
    // NullPointerException.
    if (text.length() == 0)
    {
      String message = "You cannot parse an empty string!";
      throw new InvalidMarkingException(message);
    }
    
    // partialMatch stays false until a segment has parsed, so a failure on the first segment
    // reports no partial match, while a failure on the second piece of 'A' + separator + 'B' after
    // 'A' succeeded reports one.
    boolean partialMatch = false;
    boolean success = false;
    
    String markingSeparator = loader.getMarkingSeparator(AtomicEnergyActMarking.TYPE);
    // String.split treats the separator as a regular expression and drops trailing empty segments.
    String[] subMarking = text.split(markingSeparator);
    for (String sm : subMarking)
    {
      //find a reader for this segment
      try
      {
        List<MarkingReader> readers = loader.getMarkingReaders(AtomicEnergyActMarking.TYPE);
        success = false;
        // Only the first reader is invoked: it either returns and the break ends the loop, or it
        // throws and control jumps to the catch. An empty reader list leaves success false.
        for (MarkingReader markingReader : readers)
        {
          markingReader.parse(sm, docClass, markings);
          success = true;
          break; //only need one to successfully parse it
        }
      }
      catch (UnknownMarkingException ume)
      {
        // A partial-match failure from the reader is rethrown unchanged; any other
        // UnknownMarkingException falls through to the success check below.
        if (ume.isPartialMatch())
          throw ume;  //pass the exception up the chain
      }

      if (! success)
      {
        String message = "Not a valid " + AtomicEnergyActMarking.TYPE.toString() + " marking: ";
        throw new UnknownMarkingException(sm, message, partialMatch);
      }

      partialMatch = true;
    }
  }
  
  
  //---------------------------------------------------------
  // main methods
  //---------------------------------------------------------
  
  public static void main(String[] args)
  {
    if (args.length == 1 && args[0].equalsIgnoreCase("-version"))
    {
      System.out.println(AEACategoryReader.class.getName() + " version \"" + VERSION + "\"");
    }
    else
    {
      System.out.println("Usage: java " + AEACategoryReader.class.getName() + " -version");
    }
  }

}
