/*
 * Category reader for CABlockMarking text that hands the whole job to ReaderUtils.parse with the
 * loader, the type, the label 'CA Block' and the string '/'.
 */
package fenronia.security.classification.io;

import java.util.List;

import fenronia.security.classification.CABlockMarking;
import fenronia.security.classification.Classifiable;
import fenronia.security.classification.InvalidMarkingException;
import fenronia.security.classification.MarkingLoader;

public class CABlockMarkingReader extends AbstractCategoryReader
{
  //---------------------------------------------------------
  // Constructor
  //---------------------------------------------------------
  
  public CABlockMarkingReader(MarkingLoader loader)
  {
    super(loader, CABlockMarking.TYPE);
  }
  
  
  //---------------------------------------------------------
  // CategoryReader implementation
  //---------------------------------------------------------
  
  public void parse(String text, Classifiable docClass, List markings) throws InvalidMarkingException
  {
    // Compared with the declassification reader's call, only the type, the label and '/' versus
    // ',/' differ, and no synonym resolution happens first.
    ReaderUtils.parse(text, loader, CABlockMarking.TYPE, "CA Block", "/", docClass, markings);
  }
  
  
  //---------------------------------------------------------
  // main methods
  //---------------------------------------------------------
  
  public static void main(String[] args)
  {
    // This class declares no VERSION, so the name resolves to AbstractCategoryReader.VERSION and
    // reports that value.
    if (args.length == 1 && args[0].equalsIgnoreCase("-version"))
    {
      System.out.println(CABlockMarkingReader.class.getName() + " version \"" + VERSION + "\"");
    }
    else
    {
      System.out.println("Usage: java " + CABlockMarkingReader.class.getName() + " -version");
    }
  }

}
