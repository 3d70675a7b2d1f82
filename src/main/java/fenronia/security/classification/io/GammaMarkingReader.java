/*
 * Recognizes GAMMA markings written with the word "GAMMA" or with the short "G" form, either alone
 * or followed by a space. After normalization and synonym lookup, the text is converted through
 * GammaMarking.valueOf. Text that does not match yields null, and a recognized marking is
 * validated against the loader.
 */
package fenronia.security.classification.io;

import fenronia.security.classification.Classifiable;
import fenronia.security.classification.GammaMarking;
import fenronia.security.classification.InvalidMarkingException;
import fenronia.security.classification.Marking;
import fenronia.security.classification.MarkingLoader;

public class GammaMarkingReader extends AbstractMarkingReader
{
    // Public Constants
    // ----------------
    public static final String VERSION = "8.0";

    // Constructor
    // -----------
    public GammaMarkingReader( MarkingLoader loader )
    {
        super( loader, GammaMarking.TYPE );
    }

    // Public Methods
    // --------------
    @Override
    public Marking parse( String text, Classifiable container )
            throws InvalidMarkingException
    {
        GammaMarking marking = null;

        text = text.trim().toUpperCase();
        text = loader.resolveSynonym( text );

        // && binds tighter than ||, so this holds only for exactly "G" or for text starting with
        // "G ". For example, "GX" fails here and passes the next test only if it starts with
        // "GAMMA".
        boolean isGammaChars = text.startsWith( "G" ) && (text.length() == 1) ||
                text.startsWith( "G " );
        if( text.startsWith( "GAMMA" ) || isGammaChars )
        {
            marking = (GammaMarking) GammaMarking.valueOf( text );
            // If valueOf returns null, nothing is validated and the method returns null.
            if( marking != null )
            {
                marking.validate( loader );
            }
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
                    GammaMarkingReader.class.getName() + " version \"" + VERSION + "\"" );
        }
        else
        {
            System.out.println( "Usage: java " +
                    GammaMarkingReader.class.getName() + " -version" );
        }
    }
}
