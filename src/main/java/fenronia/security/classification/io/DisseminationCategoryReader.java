package fenronia.security.classification.io;

import java.util.List;

import fenronia.data.CountryCode;
import fenronia.security.classification.Classifiable;
import fenronia.security.classification.DisseminationMarking;
import fenronia.security.classification.InvalidMarkingException;
import fenronia.security.classification.MarkingLoader;
import fenronia.security.classification.MarkingReader;
import fenronia.security.classification.UnknownMarkingException;
import fenronia.util.StringUtils;

/**
 * This class parses lists of non-community dissemination markings (REL, RELIDO,
 * NOFORN, etc).  This only parses markings that are syntactically valid.  It
 * does not try to recover from ambiguous or syntactically invalid markings.
 */
public class DisseminationCategoryReader extends AbstractCategoryReader
{
    // Constructor
    // -----------
    public DisseminationCategoryReader( MarkingLoader loader )
    {
        super( loader, DisseminationMarking.TYPE );
    }

    // Public Methods
    // --------------

    /**
     * Keeps an "EYES ONLY" marking that starts with a country code together
     * instead of splitting it at the first "/".
     */
    protected int findEndOfEyesMarking( String marking, int indexEndOfMarking )
    {
        // The search covers the whole marking, not only the part before the "/".
        int indexEyes = marking.toUpperCase().indexOf( "EYES ONLY" );
        // If the marking ends at a "/" and there is an EYES marking
        if( (indexEndOfMarking != -1) && (marking.charAt( indexEndOfMarking ) == '/') &&
                (indexEyes != -1) )
        {
            // If the "/"-delimited token is a country code
            String token = marking.substring( 0, indexEndOfMarking );
            // The marking is widened only when the text before the "/" is a country code, as in
            // "USA/GBR EYES ONLY".
            CountryCode country = CountryCode.valueOf( token );
            if( country != null )
            {
                // check for another "," or "/" after the "EYES"
                int startSearch = indexEyes + 5;
                indexEndOfMarking =
                        ReaderUtils.indexOfCharacter( ",/", marking, startSearch );
            }
        }
        return indexEndOfMarking;
    }

    /**
     * Keeps the comma-separated country list of a release or display marking
     * together instead of splitting it at the first ",".
     */
    protected int findEndOfRelToMarking( String marking, int indexEndOfMarking )
    {
        // The index must point into the marking. Because && binds tighter than ||, the comma check
        // applies only to "AUTHORIZED FOR RELEASE TO"; "REL TO" and "DISPLAY ONLY" match on the
        // prefix alone.
        boolean isRelTo = // AUTHORIZED FOR RELEASE TO
                (marking.charAt( indexEndOfMarking ) == ',') &&
                marking.toUpperCase().startsWith( "AUTHORIZED FOR RELEASE TO" )
                        || marking.toUpperCase().startsWith( "REL TO" ) // REL TO
                        || marking.toUpperCase().startsWith( "DISPLAY ONLY" ); // DISPLAY ONLY
        if( isRelTo )
        {
            // The list ends at the first separator after "and", so "REL TO USA, GBR AND
            // CAN/NOFORN" yields "REL TO USA, GBR AND CAN".
            int indexAnd = StringUtils.indexOfIgnoreCase( marking, "and" );
            if( indexAnd != -1 )
            {
                indexEndOfMarking =
                        ReaderUtils.indexOfCharacter( ",/", marking, indexAnd + 1 );
            }
            else
            {
                // Without "and", the commas stay inside the marking and only a "/" ends it. If
                // there is none, the whole rest becomes one marking.
                indexEndOfMarking = marking.indexOf( '/' );
            }
        }
        return indexEndOfMarking;
    }

    /**
     * Splits the text at "," or "/" and gives each piece to the first reader that does not throw
     * UnknownMarkingException. The markings list must not be null.
     */
    public void parse( String text, Classifiable docClass, List markings )
            throws InvalidMarkingException
    {
        if( markings == null )
        {
            String message =
                    "NonCommunityCategoryReader.parse() called with a null marking list!";
            throw new IllegalArgumentException( message );
        }

        // Once any piece has parsed, a later failure throws an UnknownMarkingException that
        // carries a message and a true flag.
        boolean partialMatch = false;
        List readers = loader.getMarkingReaders( DisseminationMarking.TYPE );

        String rest = text;
        while( rest.length() > 0 )
        {
            int indexEndOfMarking = ReaderUtils.indexOfCharacter( ",/", rest );

            // HACK: Special Handling of EYES ONLY
            // -----------------------------------
            if( indexEndOfMarking != -1 )
            {
                // The EYES check runs first. It may return -1, which is why the release check is
                // guarded again.
                indexEndOfMarking = findEndOfEyesMarking( rest, indexEndOfMarking );
            }

            // HACK: Special Handling of "REL/DISPLAY ONLY"
            // --------------------------------------------
            if( indexEndOfMarking != -1 )
            {
                indexEndOfMarking = findEndOfRelToMarking( rest, indexEndOfMarking );
            }

            // Extract Next
            // ------------
            String rawMarking;
            if( indexEndOfMarking != -1 )
            {
                rawMarking = rest.substring( 0, indexEndOfMarking );
                // The +1 skips the separator itself.
                rest = rest.substring( indexEndOfMarking + 1 );
            }
            else
            {
                rawMarking = rest;
                rest = "";
            }

            // Parse
            // -----
            boolean success = false;
            for( int i = 0; i < readers.size(); i++ )
            {
                try
                {
                    MarkingReader reader = (MarkingReader) readers.get( i );
                    reader.parse( rawMarking, docClass, markings );
                    partialMatch = true;
                    success = true;
                    break;
                }
                catch( UnknownMarkingException ume )
                {
                    // Try the next reader.
                }
            }

            if( !success )
            {
                if( partialMatch )
                {
                    String message = "Not a valid dissemination marking: ";
                    throw new UnknownMarkingException( rawMarking, message, true );
                }
                throw new UnknownMarkingException( rawMarking );
            }
        }

        // Reached only for empty text, because every pass of the loop either parses a piece or
        // throws.
        if( !partialMatch )
        {
            throw new InvalidMarkingException(
                    "No dissemination marking(s) to parse!" );
        }
    }

    // Main Method
    // -----------
    public static void main( String[] args )
    {
        if( (args.length == 1) && args[0].equalsIgnoreCase( "-version" ) )
        {
            System.out.println(
                    DisseminationCategoryReader.class.getName() + " version \"" +
                            "8.0" + "\"" );
        }
        else
        {
            System.out.println( "Usage: java " +
                    DisseminationCategoryReader.class.getName() + " -version" );
        }
    }
}
