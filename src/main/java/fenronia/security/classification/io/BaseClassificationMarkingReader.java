/*
 * Resolves a base classification string through the MarkingLoader and returns whatever marking the
 * loader finds. The text is normalised first, and the document's current classification is passed
 * along when a document is supplied.
 */
package fenronia.security.classification.io;

import fenronia.security.classification.BaseClassificationMarking;
import fenronia.security.classification.Classifiable;
import fenronia.security.classification.Classification;
import fenronia.security.classification.ClassificationMarking;
import fenronia.security.classification.InvalidMarkingException;
import fenronia.security.classification.Marking;
import fenronia.security.classification.MarkingLoader;

public class BaseClassificationMarkingReader extends AbstractMarkingReader
{
  public static final String VERSION = "8.0";
  
  //---------------------------------------------------------
  // Constructor
  //---------------------------------------------------------
  
  public BaseClassificationMarkingReader(MarkingLoader loader)
  {
    super(loader, BaseClassificationMarking.TYPE);
  }
  
  
  //---------------------------------------------------------
  // MarkingReader implementation
  //---------------------------------------------------------

  @Override
  public Marking parse(String s, Classifiable docClass) throws InvalidMarkingException
  {
    // Normalises before lookup, e.g. ' secret ' becomes 'SECRET', so the loader sees one spelling
    // regardless of case or padding.
    String parseText = s.trim().toUpperCase();
    
    // Stays null when no document is given, so the lookup runs without a document classification.
    Classification docClassification = null;
    if (docClass != null)
    {
      docClassification = docClass.getClassification();
    }
    // The result is cast to ClassificationMarking, so a loader result of another type fails with
    // ClassCastException. A null result is returned as is, and the inherited list parse turns it
    // into an UnknownMarkingException.
    ClassificationMarking marking = (ClassificationMarking)
        loader.getMarking(BaseClassificationMarking.TYPE, parseText, docClassification);
    return marking;
  }

  
  //---------------------------------------------------------
  // main methods
  //---------------------------------------------------------
  
  public static void main(String[] args)
  {
    if (args.length == 1 && args[0].equalsIgnoreCase("-version"))
    {
      System.out.println(BaseClassificationMarkingReader.class.getName() + " version \"" + VERSION + "\"");
    }
    else
    {
      System.out.println("Usage: java " + BaseClassificationMarkingReader.class.getName() + " -version");
    }
  }

}
