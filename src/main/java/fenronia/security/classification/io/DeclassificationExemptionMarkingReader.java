/*
 * Turns one declassification-exemption field into a marking by normalizing its text and asking the
 * loader for the matching DeclassificationExemptionMarking, passing the document's classification
 * along when a document class is given.
 */
package fenronia.security.classification.io;

import fenronia.security.classification.Classifiable;
import fenronia.security.classification.Classification;
import fenronia.security.classification.DeclassificationExemptionMarking;
import fenronia.security.classification.InvalidMarkingException;
import fenronia.security.classification.Marking;
import fenronia.security.classification.MarkingLoader;

public class DeclassificationExemptionMarkingReader extends AbstractMarkingReader
{
  public static final String VERSION = "8.0";

  public DeclassificationExemptionMarkingReader(MarkingLoader loader)
  {
    super(loader, DeclassificationExemptionMarking.TYPE);
  }

  @Override
  public Marking parse(String s, Classifiable docClass)
    throws InvalidMarkingException
  {
    // Upper-casing makes the lookup ignore letter case, so " x1 " is looked up as "X1".
    String parseText = s.trim().toUpperCase();
    Classification docClassification = null;
    // With a null docClass, the loader receives a null classification.
    if( docClass != null )
    {
      docClassification = docClass.getClassification();
    }
    
    // The loader's result is returned as is, and its exceptions propagate.
    return loader.getMarking(DeclassificationExemptionMarking.TYPE, parseText, docClassification);
  }

  /**
   * Prints the version for a single -version argument in any letter case; anything else prints the
   * usage line.
   */
  public static void main(String[] args)
  {
    if( (args.length == 1) && (args[0].equalsIgnoreCase("-version")) )
    {
      System.out.println(DeclassificationExemptionMarkingReader.class.getName()+
        " version \""+VERSION+"\"");
    }
    else
    {
      System.out.println("Usage: java "+DeclassificationExemptionMarkingReader.class.getName()+
        " -version");
    }
  }
}
