/*
 * Reads an ECI marking by normalizing the text, removing the "ECI" label and a hyphen at either
 * end, and requiring exactly three capital letters to remain. For example, "eci -abc" becomes
 * "ABC". Text of any other shape yields null rather than an exception. A matching code is turned
 * into a marking through ECIMarking.valueOf and then validated against the loader.
 */
package fenronia.security.classification.io;

import fenronia.security.classification.Classifiable;
import fenronia.security.classification.ECIMarking;
import fenronia.security.classification.InvalidMarkingException;
import fenronia.security.classification.Marking;
import fenronia.security.classification.MarkingLoader;

public class ECIMarkingReader extends AbstractMarkingReader
{
    // Public Constants
    // ----------------
    public static final String VERSION = "8.0";

    // Constructor
    // -----------
    public ECIMarkingReader( MarkingLoader loader )
    {
        super( loader, ECIMarking.TYPE );
    }

    // Public Methods
    // --------------
    @Override
    public Marking parse( String text, Classifiable container )
            throws InvalidMarkingException
    {
        text = text.trim().toUpperCase();
        text = loader.resolveSynonym( text );

        // Strip out "ECI ".
        if( text.contains( "ECI" ) )
        {
            // The first three characters are removed whenever "ECI" appears anywhere in the text,
            // not only when it is at the front.
            text = text.substring( 3 ).trim();
        }

        // Strip out "-" at beginning and ending.
        if( text.contains( "-" ) &&
                ((text.indexOf( "-" ) == 0) || (text.indexOf( "-" ) == text.length() - 1)) )
        {
            text = text.replace( "-", "" );
        }

        // Text such as "AB", "ABCD" or "A1C" returns null here instead of throwing.
        if( !text.matches( "[A-Z]{3}" ) )
        {
            return null;
        }

        Marking marking = ECIMarking.valueOf( text );
        // Only a non-null result from valueOf is validated against the loader before it is
        // returned.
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
            System.out.println( ECIMarkingReader.class.getName() + " version \"" +
                    VERSION + "\"" );
        }
        else
        {
            System.out.println( "Usage: java " +
                    ECIMarkingReader.class.getName() + " -version" );
        }
    }
}
