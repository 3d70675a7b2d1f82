/*
 * Tries the readers registered with a MarkingLoader, in the loader's order, until one accepts the
 * text. The single-result parse returns the first non-null marking. The list parse treats an
 * UnknownMarkingException as a refusal and moves on, stopping at the first reader that adds to the
 * list. Types and readers are fetched from the loader once, in the constructor.
 */
package fenronia.security.classification.io;

import java.util.List;

import fenronia.security.classification.Classifiable;
import fenronia.security.classification.InvalidMarkingException;
import fenronia.security.classification.Marking;
import fenronia.security.classification.MarkingLoader;
import fenronia.security.classification.MarkingReader;
import fenronia.security.classification.UnknownMarkingException;

public class AnyMarkingReader implements MarkingReader
{
  public static final String VERSION = "8.0";
  
    
  protected MarkingLoader loader;
  protected List types;
  protected List readers;
  
  
  //---------------------------------------------------------
  // Constructors
  //---------------------------------------------------------
  
  public AnyMarkingReader()
  {
    // Uses the loader returned by MarkingLoader.getInstance().
    this(MarkingLoader.getInstance());
  }
  
  
  public AnyMarkingReader(MarkingLoader loader)
  {
    this.loader = loader;
    
    this.types = this.loader.getMarkingTypes();
    this.readers = this.loader.getMarkingReaders();
  }
  
    
  //---------------------------------------------------------
  // MarkingReader implementation
  //---------------------------------------------------------
  
  public List getTypes()
  {
    return types;
  }
  
  
  public Marking parse(String s) throws InvalidMarkingException
  {
    return parse(s, null);
  }
  
  
  public Marking parse(String s, Classifiable docClass) throws InvalidMarkingException
  {
    MarkingReader reader;
    Marking marking;
    // Reader calls are not guarded here: an exception from any reader ends the search and reaches
    // the caller.
    for (int i = 0; i < readers.size(); i++)
    {
      reader = (MarkingReader)readers.get(i);
      marking = reader.parse(s, docClass);
      if (marking != null)
      {
        return marking;
      }
    }
    // Null means no reader produced a marking.
    return null;
  }
  
  
  public void parse(String text, Classifiable docClass, List markings) throws InvalidMarkingException
  {
    if (markings == null)
    {
      String message = "MarkingReader.parse() called with a null list argument.";
      throw new NullPointerException(message);
    }
      
    // Success is judged by growth of the list past this size, not merely by the absence of an
    // exception.
    int sizeBefore = markings.size();
    
    for (int i = 0; i < readers.size(); i++)
    {
      try
      {
        MarkingReader reader = (MarkingReader)readers.get(i);
        reader.parse(text, docClass, markings);
        // A reader that returns normally without adding anything is reported as an InternalError.
        // Because that is an Error, it escapes the catch below instead of letting the loop try the
        // next reader.
        if (markings.size() > sizeBefore)
          return;
        String message = "MarkingReader claimed to have worked but no markings added: " +
                reader.getClass().getName() + " parse of " + text + " resulted in " + markings;
        
        throw new InternalError(message);
      }
      catch (UnknownMarkingException ume)
      {
        //ignore - try the next reader
      }
    }
    
    String message = "Not a valid marking: ";
    // Reached only when every reader refused or none exist; the false flag reports a complete
    // miss, not a partial one.
    throw new UnknownMarkingException(text, message, false);
  }
  
  
  //---------------------------------------------------------
  // main methods
  //---------------------------------------------------------
  
  public static void main(String[] args)
  {
    if (args.length == 1 && args[0].equalsIgnoreCase("-version"))
    {
      System.out.println(AnyMarkingReader.class.getName() + " version \"" + VERSION + "\"");
    }
    else
    {
      System.out.println("Usage: java " + AnyMarkingReader.class.getName() + " -version");
    }
  }
}
