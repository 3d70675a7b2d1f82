/*
 * Turns dissemination-marking text into a marking object by normalizing it and asking the shared
 * MarkingLoader for the matching entry of the dissemination type. The containing document's
 * classification, when there is one, is passed along so the loader can resolve the text in that
 * context. This reader does no validation of its own. The main method only reports the version.
 */
package fenronia.security.classification.io;

import fenronia.security.classification.Classifiable;
import fenronia.security.classification.Classification;
import fenronia.security.classification.DisseminationMarking;
import fenronia.security.classification.InvalidMarkingException;
import fenronia.security.classification.Marking;
import fenronia.security.classification.MarkingLoader;

public class DisseminationMarkingReader extends AbstractMarkingReader
{
    // Public Constants
    // ----------------
    public static final String VERSION = "8.0";

    // Constructor
    // -----------
    public DisseminationMarkingReader( MarkingLoader loader )
    {
        super( loader, DisseminationMarking.TYPE );
    }

    // Public Methods
    // --------------
    @Override
    public Marking parse( String text, Classifiable container )
            throws InvalidMarkingException
    {
        // Trimming and upper-casing first means " abc " and "ABC" reach the synonym lookup as the
        // same key.
        text = text.trim().toUpperCase();
        text = loader.resolveSynonym( text );

        // A null container is allowed, and the loader then receives a null classification.
        Classification docClass = null;
        if( container != null )
        {
            docClass = container.getClassification();
        }

        DisseminationMarking marking = (DisseminationMarking) loader.getMarking( DisseminationMarking.TYPE,
                text, docClass );

        return marking;
    }

    // Main Method
    // -----------
    public static void main( String[] args )
    {
        // The version is printed only for exactly one "-version" argument, in any letter case; any
        // other argument list prints the usage line.
        if( (args.length == 1) && args[0].equalsIgnoreCase( "-version" ) )
        {
            System.out.println(
                    DisseminationMarkingReader.class.getName() + " version \"" + VERSION +
                            "\"" );
        }
        else
        {
            System.out.println( "Usage: java " +
                    DisseminationMarkingReader.class.getName() + " -version" );
        }
    }
}
