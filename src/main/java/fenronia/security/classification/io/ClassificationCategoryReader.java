/*
 * Parses classification text by trying each reader the loader registers for ClassificationMarking,
 * in order, and stopping at the first that returns normally. If every reader throws
 * UnknownMarkingException, the text is rejected as a whole.
 */
package fenronia.security.classification.io;

import java.util.ArrayList;
import java.util.List;

import fenronia.security.classification.Classifiable;
import fenronia.security.classification.ClassificationMarking;
import fenronia.security.classification.InvalidMarkingException;
import fenronia.security.classification.MarkingLoader;
import fenronia.security.classification.MarkingReader;
import fenronia.security.classification.UnknownMarkingException;

public class ClassificationCategoryReader extends AbstractCategoryReader
{
  public static final String VERSION = "8.0";
  
  //---------------------------------------------------------
  // Constructor
  //---------------------------------------------------------
  
  public ClassificationCategoryReader(MarkingLoader loader)
  {
    super(loader, ClassificationMarking.TYPE);
  }
  
  
  //---------------------------------------------------------
  // CategoryReader implementation
  //---------------------------------------------------------
  
  public void parse(String text, Classifiable docClass, List markings) throws InvalidMarkingException
  {
    // A null list is replaced by a local ArrayList, so the parse still runs and can still fail,
    // but markings added to it are not visible to the caller.
    if (markings == null)
    {
      markings = new ArrayList();
    }
    
    List readers = loader.getMarkingReaders(ClassificationMarking.TYPE);
    
    MarkingReader reader;
    for (int i = 0; i < readers.size(); i++)
    {
      try
      {
        reader = (MarkingReader)readers.get(i);
        // A normal return counts as success without checking that the list grew, unlike
        // AnyMarkingReader. Exceptions other than UnknownMarkingException are not caught and end
        // the search.
        reader.parse(text, docClass, markings);
        return; //success
      }
      catch (UnknownMarkingException ume)
      {
        //ignore -- try the next reader
      }
    }
    
    String message = "Not a valid Classification marking: ";
    // Reached when the reader list is empty or every reader refused; the false flag reports no
    // partial match.
    throw new UnknownMarkingException(text, message, false);
  }


  //---------------------------------------------------------
  // main methods
  //---------------------------------------------------------
  
  public static void main(String[] args)
  {
    if (args.length == 1 && args[0].equalsIgnoreCase("-version"))
    {
      System.out.println(ClassificationCategoryReader.class.getName() + " version \"" + VERSION + "\"");
    }
    else
    {
      System.out.println("Usage: java " + ClassificationCategoryReader.class.getName() + " -version");
    }
  }
}
