/*
 * Parses a display-only marking string into a DisplayOnlyMarking, or returns null when the text
 * lacks either known prefix so that other readers can try it. The text is normalised and
 * synonym-resolved, stripped of its prefix, checked for allowed characters, then split into
 * country tokens. The owner/producer country comes from the document's overall classification when
 * one is given. The resulting marking is validated against the same loader before it is returned.
 */
package fenronia.security.classification.io;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.TreeSet;

import fenronia.security.classification.Classifiable;
import fenronia.security.classification.Classification;
import fenronia.security.classification.ClassificationMarking;
import fenronia.security.classification.DisplayOnlyMarking;
import fenronia.security.classification.InvalidMarkingException;
import fenronia.security.classification.Marking;
import fenronia.security.classification.MarkingLoader;
import fenronia.security.classification.ReleaseToMarking;

public class DisplayOnlyMarkingReader extends AbstractMarkingReader
{
    // Constructor
    // -----------
    public DisplayOnlyMarkingReader( MarkingLoader loader )
    {
        super( loader, DisplayOnlyMarking.TYPE );
    }

    // Public Methods
    // --------------
    @Override
    public Marking parse( String s, Classifiable docClass )
            throws InvalidMarkingException
    {
        String text = s.trim().toUpperCase();
        // The whole upper-cased string is resolved first, so a synonym can map to a form that
        // begins with one of the prefixes.
        text = loader.resolveSynonym( text );

        // Extract owner/producer.
        String ownerProducer = null;
        // With a null docClass there is no owner/producer, and the reordering step further down is
        // skipped.
        if( docClass != null )
        {
            Classification overall = docClass.getClassification();
            ClassificationMarking cm = overall.getClassificationMarking();
            ownerProducer = cm.getOwnerProducer();
        }

        // "DISPLAY ONLY " marking
        if( text.startsWith( DisplayOnlyMarking.PREFIX_TITLE ) )
        {
            // PREFIX_TITLE is tested before PREFIX, so the title form is stripped whenever the
            // text starts with it.
            text = text.substring( DisplayOnlyMarking.PREFIX_TITLE.length() );
        }
        else if( text.startsWith( DisplayOnlyMarking.PREFIX ) )
        {
            text = text.substring( DisplayOnlyMarking.PREFIX.length() );
        }
        else
        {
            return null;
        }
        text = text.trim();

        // Validate
        // --------
        for( int i = 0; i < text.length(); i++ )
        {
            char ch = text.charAt( i );
            // Only letters, commas and whitespace may follow the prefix, so a digit or a "/" in
            // the country list throws here before any tokenizing.
            if( !Character.isLetter( ch ) && (ch != ',') &&
                    !Character.isWhitespace( ch ) )
            {
                String message =
                        "Invalid \"DISPLAY ONLY \" marking: " + s
                                + " (bad character: '" + ch + "')";
                throw new InvalidMarkingException( message );
            }
        }

        // Parse
        // -----
        StringTokenizer tokenizer = new StringTokenizer( text, " \t,", true );
        final int NONE = 0;
        final int WHITESPACE = 1;
        final int COMMA = 2;
        final int AND = 3;
        final int COUNTRY = 4;
        int lastToken = NONE;

        List countries = new ArrayList();
        while( tokenizer.hasMoreTokens() )
        {
            String token = tokenizer.nextToken();

            // Case-1: Whitespace.
            if( Character.isWhitespace( token.charAt( 0 ) ) )
            {
                lastToken = WHITESPACE;
                continue;
            }

            // Case-2: Comma.
            if( token.equals( "," ) )
            {
                lastToken = COMMA;
                continue;
            }

            // Case-3: "AND"
            if( token.equalsIgnoreCase( "and" ) )
            {
                lastToken = AND;
                continue;
            }

            // Case-4: Country name
            token = loader.resolveSynonym( token );
            // Any token that is not a separator or "AND" counts as a country once its synonym is
            // resolved; it is checked only later, by validate.
            countries.add( token );
            lastToken = COUNTRY;
        }

        // This list is empty when the text after the prefix holds only separators or "AND".
        if( countries.isEmpty() )
        {
            String message =
                    "Invalid \"DISPLAY ONLY \" marking (no countries): " +
                            s;
            throw new InvalidMarkingException( message );
        }

        // Place owner/producer country at front of list.
        if( (ownerProducer != null) && (countries.size() > 0) )
        {
            String first = (String) countries.get( 0 );
            boolean isFirst = first.equalsIgnoreCase( ownerProducer );
            // With owner/producer GBR, the list [USA, GBR] becomes [GBR, USA].
            if( !isFirst && countries.contains( ownerProducer ) )
            {
                countries.remove( ownerProducer );
                countries.add( 0, ownerProducer );
            }
        }

        // Exit
        DisplayOnlyMarking marking = new DisplayOnlyMarking( new TreeSet( countries ), null );
        if( marking != null )
        {
            // validate checks the marking against the loader and can throw
            // InvalidMarkingException.
            marking.validate( loader );
        }
        return marking;
    }
}
