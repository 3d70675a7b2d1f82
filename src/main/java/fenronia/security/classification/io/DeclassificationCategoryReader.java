/*
 * Category reader for DeclassificationMarking text. The input is first replaced by whatever the
 * loader's resolveSynonym returns, then parsed by ReaderUtils.parse with the label
 * 'Declassification' and the string ',/'.
 */
package fenronia.security.classification.io;

import java.util.List;

import fenronia.security.classification.Classifiable;
import fenronia.security.classification.DeclassificationMarking;
import fenronia.security.classification.InvalidMarkingException;
import fenronia.security.classification.MarkingLoader;

public class DeclassificationCategoryReader extends AbstractCategoryReader
{
  public static final String VERSION = "8.0";
  
  //---------------------------------------------------------
  // Constructor
  //---------------------------------------------------------
  
  public DeclassificationCategoryReader(MarkingLoader loader)
  {
    super(loader, DeclassificationMarking.TYPE);
  }
  
  
  //---------------------------------------------------------
  // CategoryReader implementation
  //---------------------------------------------------------
  
  public void parse(String text, Classifiable docClass, List markings) throws InvalidMarkingException
  {
    // Resolution must come before the delegated parse, since ReaderUtils only ever receives the
    // resolved text, never the caller's original.
    text = loader.resolveSynonym(text);
    
    // Same delegation as the CA block reader apart from the type, the label, and ',/' in place of
    // '/'.
    ReaderUtils.parse(text, loader, DeclassificationMarking.TYPE, "Declassification",
            ",/", docClass, markings);
  }
  
  
  //---------------------------------------------------------
  // main methods
  //---------------------------------------------------------
  
  public static void main(String[] args)
  {
    // VERSION here is this class's own constant, which hides the inherited one.
    if (args.length == 1 && args[0].equalsIgnoreCase("-version"))
    {
      System.out.println(DeclassificationCategoryReader.class.getName() + " version \"" + VERSION + "\"");
    }
    else
    {
      System.out.println("Usage: java " + DeclassificationCategoryReader.class.getName() + " -version");
    }
  }

}
