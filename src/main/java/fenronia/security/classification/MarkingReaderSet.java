package fenronia.security.classification;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
Combines several MarkingReader instances into one new one using the CompositePattern. The readers are tried in
the order given.

@status ok

 */
public class MarkingReaderSet implements MarkingReader
{
  /** The MarkingReader objects of this set, in order. */
  protected List readers;
  protected List types;
  /** The MarkingLoader this set belongs to */
  protected MarkingLoader loader = null;
  /**
   * @link aggregation
   * @supplierCardinality 1
   */
  protected MarkingType type = null;

  public MarkingReaderSet( MarkingLoader loader, MarkingType type, List readers )
  {
    this.loader = loader;
    this.type = type;
    this.readers = new ArrayList<>();
    this.readers.addAll( readers );
    this.readers = Collections.unmodifiableList( this.readers );
    types = new ArrayList<>();
    Iterator it = this.readers.iterator();
    while( it.hasNext() )
    {
      MarkingReader reader = (MarkingReader)it.next();
      types.addAll( reader.getTypes() );
    }
    types = Collections.unmodifiableList( types );
  }  // MarkingReaderSet()

  /**
   * @return an unmodifiable List of fenronia.security.classification.MarkingType objects that identify which
   * markings the readers of this set can parse.
   */
  public List getTypes()
  {
    return types;
  }

  /**
   * Same as <code>parse( text, null )</code>.
   */
  public Marking parse( String text ) throws InvalidMarkingException
  {
    return parse( text, null );
  }
  /**
   * "First match wins" parsing: the first non-null marking returned by a reader is returned.
   * @param docClass the classification for the doc being parsed
   * @return <code>null</code> if no reader could parse the text
   */
  public Marking parse( String text, Classifiable docClass )
      throws InvalidMarkingException
  {
    for( int i = 0; i < readers.size(); i++ )
    {
      MarkingReader reader = (MarkingReader)readers.get( i );
      Marking result = null;
      result = reader.parse( text, docClass );
      if( result != null )
        return result;
    }
    return null;
  }
  /**
   * The readers are tried in order until one succeeds.  If all readers fail,
   * UnknownMarkingException is thrown.
   */
  public void parse( String markingText, Classifiable docClass, List markings )
      throws InvalidMarkingException
  {
    if( markings == null )
    {
      // Note:  This exception is intended to be a programming error and is not a checked exception.
      String message = "MarkingReader.parse() called with a null list argument.";
      throw new NullPointerException( message );
    }

    for( int i = 0; i < readers.size(); i++ )
    {
      try
      {
        MarkingReader reader = (MarkingReader)readers.get( i );
        reader.parse( markingText, docClass, markings );
        return;
      }
      catch( UnknownMarkingException ume )
      {
        // try the next reader
      }
    }

    String message  = "Not a valid " + (type!=null?type.toString():" marking") + ": ";
    throw new UnknownMarkingException( markingText, message, false );
  }  // parse()

  public static final String VERSION = "8.0";

  public static void main( String[] args )
  {
    if( args.length == 1 && args[0].equalsIgnoreCase( "-version" ) )
      System.out.println( MarkingReaderSet.class.getName() + " version \"" + VERSION + "\"" );
    else
      System.out.println( "Usage: java " + MarkingReaderSet.class.getName() + " -version" );
  }
}
