/*
 * Parses portion markings of the form "//JOINT <level> <countries/orgs>". After normalization and
 * synonym lookup, the "//" and "JOINT" prefixes are stripped. extractLevel then finds a level
 * title or portion marking at the start of the remainder, and the rest is split into tetragraphs
 * and trigraphs. When no list is given, getGraphsFromDocMarkings copies the list from the
 * document's overall JOINT marking, which must exist. JointClassificationMarking.valueOf combines
 * the level and list, and the result is validated.
 */
package fenronia.security.classification.io;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import fenronia.security.classification.Classifiable;
import fenronia.security.classification.ClassificationLevel;
import fenronia.security.classification.ClassificationMarking;
import fenronia.security.classification.InvalidMarkingException;
import fenronia.security.classification.JointClassificationMarking;
import fenronia.security.classification.Marking;
import fenronia.security.classification.MarkingLoader;

public class JointClassificationMarkingReader extends AbstractMarkingReader
{
    public static final String VERSION = "8.0";

    // Constructor
    // -----------
    public JointClassificationMarkingReader( MarkingLoader loader )
    {
        super( loader, JointClassificationMarking.TYPE );
    }

    // Public Methods
    // --------------

    /**
     * Returns the first known classification level title or portion marking
     * that the provided string starts with.
     *
     * @param text
     * @return Classification level found at the start of the provided string,
     *         or null if there is none.
     */
    private static String extractLevel( String text )
    {
        // Extract JOINT classification level from string.
        List levels = MarkingLoader.getInstance().getClassificationLevels();
        // The levels come from MarkingLoader.getInstance(), not from the loader given to the
        // constructor. They are checked in list order, title before portion marking for each
        // level, and the first prefix match wins. If an earlier level's portion marking is a
        // prefix of a later level's title, the earlier, shorter match is returned.
        for( int i = 0; i < levels.size(); i++ )
        {
            // Check classification level.
            String s = ((ClassificationLevel) levels.get( i )).getTitle();
            if( text.startsWith( s ) )
            {
                return text.substring( 0, s.length() );
            }

            // Check classification level portion marking.
            s = ((ClassificationLevel) levels.get( i )).getPortionMarking();
            if( text.startsWith( s ) )
            {
                return text.substring( 0, s.length() );
            }
        }

        return null;
    }

    private static List getGraphsFromDocMarkings( Classifiable docClass, String text )
            throws InvalidMarkingException
    {
        if( docClass == null )
        {
            String message = "A \"JOINT" +
                    "\" marking with no countries/orgs cannot be parsed without an overall document classification!";
            // Without a container there is no overall marking to borrow a list from. The error
            // spans the whole input.
            throw new InvalidMarkingException( message, 0, text.length() - 1 );
        }
        else
        {
            ClassificationMarking cm = docClass.getClassification()
                    .getClassificationMarking();
            // A non-JOINT overall marking has no country/org list to inherit, so this case also
            // throws.
            if( !(cm instanceof JointClassificationMarking) )
            {
                String message = "A document whose overall classification marking is not a " +
                        "JOINT" +
                        " marking may not contain " + "JOINT" +
                        " portions without a list of countries/orgs!";
                throw new InvalidMarkingException( message, 0, text.length() - 1 );
            }

            JointClassificationMarking jcm = (JointClassificationMarking) cm;
            List graphs = new ArrayList();
            // In the returned list, the overall marking's tetragraphs come before its trigraphs.
            graphs.addAll( jcm.getTetragraphs() );
            graphs.addAll( jcm.getTrigraphs() );

            return graphs;
        }
    }

    @Override
    public Marking parse( String s, Classifiable docClass )
            throws InvalidMarkingException
    {
        String text = s.trim().toUpperCase();
        text = loader.resolveSynonym( text );

        // Both prefix tests return null rather than throwing, so non-JOINT text is simply not
        // recognized. The checks that throw begin only after "JOINT" has been seen.
        if( !text.startsWith( "//" ) )
        {
            return null;
        }
        else
        {
            text = text.substring( "//".length() )
                    .trim();
        }

        if( !text.startsWith( "JOINT" ) )
        {
            return null;
        }
        else
        {
            text = text.substring( "JOINT".length() )
                    .trim();
        }

        // Extract JOINT classification level from string.
        String levelText = extractLevel( text );
        if( levelText == null )
        {
            String message = "Invalid or missing classification level: " + text;

            String upperCase = s.toUpperCase();
            // The error points just past "JOINT" in the original input, plus one to skip the
            // separator if the input continues. For "//JOINT X": indexOf is 2, adding 5 gives 7,
            // and since 7 < 9 the index becomes 8, which points at X.
            int index = upperCase.indexOf( "JOINT" ) + 5;
            if( index < s.length() )
            {
                index += 1;
            }

            throw new InvalidMarkingException( message, index, index );
        }

        ClassificationLevel level = ClassificationLevel.valueOf( levelText );
        // The level is cut off by length only, so the remainder keeps its separating whitespace,
        // which the tokenizer skips.
        text = text.substring( levelText.length() );

        // Extract list of tetragraphs/trigraphs.
        StringTokenizer tokenizer = new StringTokenizer( text, " \t" );
        List graphs = new ArrayList();
        while( tokenizer.hasMoreTokens() )
        {
            // List entries are taken as written, without synonym resolution.
            graphs.add( tokenizer.nextToken() );
        }

        // If no list is provided then the countries/orgs of the overall
        // document JOINT marking are used.
        if( graphs.isEmpty() )
        {
            // The original string is passed so that any error span covers the input as given.
            graphs = getGraphsFromDocMarkings( docClass, s );
        }

        Marking marking = JointClassificationMarking.valueOf( level, graphs );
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
        // The version is printed only for exactly one "-version" argument, in any letter case;
        // anything else prints the usage line.
        if( (args.length == 1) && args[0].equalsIgnoreCase( "-version" ) )
        {
            System.out.println(
                    JointClassificationMarkingReader.class.getName() + " version \"" +
                            VERSION + "\"" );
        }
        else
        {
            System.out.println( "Usage: java " +
                    JointClassificationMarkingReader.class.getName() + " -version" );
        }
    }
}
