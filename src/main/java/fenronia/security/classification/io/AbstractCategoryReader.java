/*
 * Base for category readers. It stores the MarkingLoader that subclasses consult in their parse
 * methods, plus the fixed list of marking types the reader reports through getTypes. The list is
 * built once in a constructor and wrapped read-only, so callers of getTypes cannot alter it.
 */
package fenronia.security.classification.io;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import fenronia.security.classification.CategoryReader;
import fenronia.security.classification.MarkingLoader;
import fenronia.security.classification.MarkingType;

public abstract class AbstractCategoryReader implements CategoryReader
{
  public static final String VERSION = "8.0";
  
  /**
   * Used by subclasses to look up readers and separators; left null by the array constructor.
   */
  protected MarkingLoader loader;  
  protected List types;  
  
  
  //---------------------------------------------------------
  // Constructors
  //---------------------------------------------------------
  
  protected AbstractCategoryReader(MarkingLoader loader, MarkingType type)
  {
    this.loader = loader;
    
    types = new ArrayList();
    types.add(type);
    types = Collections.unmodifiableList(types);
  }
  
  
  /**
   * Copies the array element by element into a new list, so later changes to the caller's array do
   * not show through getTypes. The loader stays null until a subclass assigns it.
   */
  protected AbstractCategoryReader(MarkingType[] types)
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
  // CategoryReader implementation
  //---------------------------------------------------------

  public List getTypes()
  {
    return types;
    
  }

  
  //---------------------------------------------------------
  // main methods
  //---------------------------------------------------------
  
  public static void main(String[] args)
  {
    if (args.length == 1 && args[0].equalsIgnoreCase("-version"))
    {
      System.out.println(AbstractCategoryReader.class.getName() + " version \"" + VERSION + "\"");
    }
    else
    {
      System.out.println("Usage: java " + AbstractCategoryReader.class.getName() + " -version");
    }
  }

}
