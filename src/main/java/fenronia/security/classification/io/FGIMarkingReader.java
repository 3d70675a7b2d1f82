/*
 * Reads foreign government information markings introduced by "FGI" or by the full title,
 * optionally followed by space-separated country codes. With no codes, or when the rest of the
 * text is a classification level, the result is the CONCEALED marking. One code goes to
 * FGIMarking.valueOf(String), and several codes go to the list form. Each code passes through the
 * loader's synonym lookup, and any non-null result is validated against the loader.
 */
package fenronia.security.classification.io;

import java.util.ArrayList;
import java.util.StringTokenizer;

import fenronia.security.classification.CategoryReader;
import fenronia.security.classification.Classifiable;
import fenronia.security.classification.ClassificationLevel;
import fenronia.security.classification.FGIMarking;
import fenronia.security.classification.InvalidMarkingException;
import fenronia.security.classification.Marking;
import fenronia.security.classification.MarkingLoader;

public class FGIMarkingReader extends AbstractMarkingReader
        implements CategoryReader
{
    // Public Constants
    // ----------------
    public static final String VERSION = "8.0";

    private static final String TITLE = "FOREIGN GOVERNMENT INFORMATION";
    private static final String ABBREVIATION = "FGI";

    // Constructor
    // -----------
    public FGIMarkingReader( MarkingLoader loader )
    {
        super( loader, FGIMarking.TYPE );
    }

    // Public Methods
    // --------------
    @Override
    public Marking parse( String text, Classifiable container )
            throws InvalidMarkingException
    {
        text = text.trim().toUpperCase();
        text = loader.resolveSynonym( text );

        boolean hasAbbreviation = text.startsWith( ABBREVIATION );
        boolean hasTitle = text.startsWith( TITLE );

        int keyLength = 0;
        if( hasAbbreviation || hasTitle )
        {
            // The two prefixes cannot both match, so the length of the one that matched is
            // skipped: 3 for "FGI" or 30 for the title.
            keyLength = hasTitle ? TITLE.length() : ABBREVIATION.length();
        }
        else
        {
            return null;
        }

        // Extract tetragraphs
        // -------------------
        ArrayList graphs = null;
        // Text that is exactly the prefix, such as "FGI", skips extraction and leaves graphs null,
        // which yields CONCEALED.
        if( text.length() > keyLength )
        {
            text = text.substring( keyLength ).trim();

            StringTokenizer tokenizer = new StringTokenizer( text, " " );

            // The whole remainder is tested as a level, not a single token. When it is recognized
            // as one, no codes are collected and the marking is CONCEALED.
            ClassificationLevel level = ClassificationLevel.valueOf( text );
            if( level == null )
            {
                while( tokenizer.hasMoreTokens() )
                {
                    // The list is created only when a token exists, so a remainder made only of
                    // spaces, such as "FGI   ", still leaves graphs null.
                    if( graphs == null )
                    {
                        graphs = new ArrayList();
                    }

                    String token = tokenizer.nextToken();
                    token = loader.resolveSynonym( token );
                    graphs.add( token );
                }
            }
        }

        FGIMarking marking;
        if( graphs == null )
        {
            marking = FGIMarking.CONCEALED;
        }
        else if( graphs.size() == 1 )
        {
            marking = FGIMarking.valueOf( (String) graphs.get( 0 ) );
        }
        else
        {
            marking = FGIMarking.valueOf( graphs );
        }

        if( marking != null )
        {
            marking.validate( loader );
        }

        return marking;
    }

    // Main Method
    // -----------
    public static void main( String[] args )
    {
        if( (args.length == 1) && args[0].equalsIgnoreCase( "-version" ) )
        {
            System.out.println(
                    FGIMarkingReader.class.getName() + " version \"" + VERSION + "\"" );
        }
        else
        {
            System.out.println( "Usage: java " +
                    FGIMarkingReader.class.getName() + " -version" );
        }
    }
}
