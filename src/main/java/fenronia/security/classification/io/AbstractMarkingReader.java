/*
 * Base for single-marking readers: subclasses implement parse(String, Classifiable), returning a
 * Marking or null, and the other two parse forms are built on it. The list form turns a null
 * result into an UnknownMarkingException and otherwise appends the marking to the caller's list.
 * That exception is how category readers tell a reader that does not own the text apart from
 * success. The reader's marking types are kept in a read-only list.
 */
package fenronia.security.classification.io;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import fenronia.security.classification.Classifiable;
import fenronia.security.classification.InvalidMarkingException;
import fenronia.security.classification.Marking;
import fenronia.security.classification.MarkingLoader;
import fenronia.security.classification.MarkingReader;
import fenronia.security.classification.MarkingType;
import fenronia.security.classification.UnknownMarkingException;

public abstract class AbstractMarkingReader implements MarkingReader
{
  public static final String VERSION = "8.0";
  
  protected MarkingLoader loader;
  protected List types;  
  
  
  //---------------------------------------------------------
  // Constructors
  //---------------------------------------------------------
  
  protected AbstractMarkingReader(MarkingLoader loader, MarkingType type)
  {
    // This constructor refuses a null loader; only the array constructor leaves the loader unset.
    if (loader == null)
    {
      String message = "MarkingReaders cannot be created with a null MarkingLoader!";
      throw new IllegalArgumentException(message);
    }
    this.loader = loader;
    
    types = new ArrayList();
    types.add(type);
    types = Collections.unmodifiableList(types);
  }
  
  
  //---------------------------------------------------------
  // MarkingReader implementation
  //---------------------------------------------------------

  public Marking parse(String s) throws InvalidMarkingException
  {
    // Delegates with a null document, so subclasses parse without any document classification.
    return parse(s, (Classifiable)null);
  }
  
  
  /**
   * Subclasses return the parsed Marking, or null when the text is not theirs. Exceptions they
   * throw pass straight through both other overloads.
   */
  public abstract Marking parse(String s, Classifiable docClass) throws InvalidMarkingException;
  
  
  public void parse(String s, Classifiable docClass, List markings) throws InvalidMarkingException
  {
    Marking marking = parse(s, docClass);
    // A null result becomes an UnknownMarkingException carrying the text, and nothing is added to
    // the list. Callers catch this exception to move on to the next reader.
    if (marking == null)
    {
      throw new UnknownMarkingException(s);
    }
    
    markings.add(marking);
  }

  
  public List getTypes()
  {
    return types;
  }

  
  
  /**
   * Copies the type array into a read-only list and leaves loader null, so a subclass using this
   * constructor must set loader before parsing.
   */
  protected AbstractMarkingReader(MarkingType[] types)
  {
    this.types = new ArrayList();
    for (int i = 0; i < types.length; i++)
    {
      this.types.add(types[i]);
    }
    this.types = Collections.unmodifiableList(this.types);
    
    //the loader will have to be set later
  }
  
  
  //---------------------------------------------------------
  // main methods
  //---------------------------------------------------------
  
  public static void main(String[] args)
  {
    if (args.length == 1 && args[0].equalsIgnoreCase("-version"))
    {
      System.out.println(AbstractMarkingReader.class.getName() + " version \"" + VERSION + "\"");
    }
    else
    {
      System.out.println("Usage: java " + AbstractMarkingReader.class.getName() + " -version");
    }
  }

}
