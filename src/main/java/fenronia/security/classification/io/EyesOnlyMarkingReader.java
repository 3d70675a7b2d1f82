/*
 * Parses "EYES ONLY" markings in two forms. The bare word "EYES" is resolved from the containing
 * document by parseEYES, which returns the document's own eyes-only marking or throws if there is
 * none. In the other form the text must end with " EYES ONLY", and the part before that suffix is
 * split into country tokens. Each token goes through the loader's synonym lookup and is checked
 * against the loader's partner countries. The resulting list becomes an EyesOnlyMarking, which is
 * validated before it is returned.
 */
package fenronia.security.classification.io;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import fenronia.security.classification.Classifiable;
import fenronia.security.classification.Classification;
import fenronia.security.classification.EyesOnlyMarking;
import fenronia.security.classification.InvalidMarkingException;
import fenronia.security.classification.Marking;
import fenronia.security.classification.MarkingLoader;

public class EyesOnlyMarkingReader extends AbstractMarkingReader
{
    // Public Constants
    // ----------------
    public static final String VERSION = "9.0";

    /**
     * Because of the leading space, text that is only "EYES ONLY" after trimming does not end with
     * this suffix and yields null.
     */
    private static final String SUFFIX = " EYES ONLY";

    // Constructor
    // -----------
    public EyesOnlyMarkingReader( MarkingLoader loader )
    {
        super( loader, EyesOnlyMarking.TYPE );
    }

    // Public Methods
    // --------------
    @Override
    public Marking parse( String s, Classifiable container )
            throws InvalidMarkingException
    {
        String text = s.trim().toUpperCase();
        text = loader.resolveSynonym( text );

        if( text.equals( "EYES" ) )
        {
            // The untrimmed original string is passed, so any error span from parseEYES covers the
            // input as given.
            return parseEYES( s, container );
        }

        if( !text.endsWith( SUFFIX ) )
        {
            return null;
        }

        // Extract country portion.
        // ------------------------
        int end = text.length() - SUFFIX.length();
        text = text.substring( 0, end );

        List countries = new ArrayList();
        // Slash, hyphen, comma, period, semicolon, space and tab all separate countries, so
        // "AAA/BBB" and "AAA, BBB" both give the two tokens AAA and BBB. Runs of delimiters never
        // produce empty tokens.
        StringTokenizer tokenizer = new StringTokenizer( text, "/-,.; \t" );
        while( tokenizer.hasMoreTokens() )
        {
            String token = tokenizer.nextToken();

            token = loader.resolveSynonym( token );

            // A token is rejected only when the loader has a partner-country list and the token is
            // not in it. A null list accepts every token.
            if( !(loader.isPartnerCountry( token ) || (loader.getPartnerCountries()
                    == null)) )
            {
                String message = "Invalid \"EYES ONLY\" marking (" + token +
                        " is not an allowed country): " + s;
                throw new InvalidMarkingException( message );
            }

            // Tokens are kept in input order after synonym resolution, and duplicates are kept as
            // well.
            countries.add( token );
        }

        Marking marking = EyesOnlyMarking.valueOf( countries );
        if( marking != null )
        {
            marking.validate( loader );
        }
        return marking;
    }

    // Protected Methods
    // -----------------
    protected EyesOnlyMarking parseEYES( String text, Classifiable container )
            throws InvalidMarkingException
    {
        Classification classification = null;
        if( container != null )
        {
            classification = container.getClassification();
        }

        EyesOnlyMarking docEyes = null;
        if( classification != null )
        {
            docEyes = (EyesOnlyMarking) classification.getFirstMarking( EyesOnlyMarking.TYPE );
        }

        // Throws when there is no container, when the container has no classification, or when
        // that classification has no eyes-only marking.
        if( docEyes == null )
        {
            String message = "The \"EYES" +
                    "\" marking cannot be parsed without the overall document classification!";
            // The error span runs from index 0 to the last character of the input.
            throw new InvalidMarkingException( message, 0, text.length() - 1 );
        }

        return docEyes;
    }

    public static void main( String[] args )
    {
        if( (args.length == 1) && args[0].equalsIgnoreCase( "-version" ) )
        {
            System.out.println( EyesOnlyMarkingReader.class.getName() +
                    " version \"" + VERSION + "\"" );
        }
        else
        {
            System.out.println( "Usage: java " +
                    EyesOnlyMarkingReader.class.getName() + " -version" );
        }
    }
}
