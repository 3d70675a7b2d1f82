/*
 * Recognizes EL markings written as a control system followed by hyphen-separated compartments,
 * such as "EL-AAA-BBB". The control-system token goes through the loader's synonym lookup, and
 * each remaining token is parsed by ELMarkingCompartment. ELMarking.parse then combines the two.
 * The text is neither trimmed nor upper-cased, and any InvalidMarkingException is caught, so
 * invalid input returns null instead of throwing.
 */
package fenronia.security.classification.io;

import java.util.TreeSet;

import fenronia.security.classification.Classifiable;
import fenronia.security.classification.ELMarking;
import fenronia.security.classification.ELMarkingCompartment;
import fenronia.security.classification.InvalidMarkingException;
import fenronia.security.classification.Marking;
import fenronia.security.classification.MarkingLoader;

public class ELMarkingReader extends AbstractMarkingReader
{
    public ELMarkingReader( final MarkingLoader loader )
    {
        super( loader, ELMarking.TYPE );
    }

    @Override
    public Marking parse( String text, Classifiable container )
    {
        ELMarking elMarking = null;

        // The prefix test is case-sensitive, and text starting with neither prefix returns null
        // without further work.
        if( text.startsWith( "EL" ) ||
                text.startsWith( "ENDSEAL" ) )
        {
            try
            {
                String[] tokens = text.split( "-" );

                String controlSystem = tokens[ 0 ];
                controlSystem = loader.resolveSynonym( controlSystem );

                // A TreeSet keeps the compartments in their natural order and drops equal ones, so
                // token order in the text does not affect the result.
                TreeSet<ELMarkingCompartment> compartments = new TreeSet<ELMarkingCompartment>();
                for( int c = 1; c < tokens.length; c++ )
                {
                    ELMarkingCompartment ELMarkingComp = ELMarkingCompartment.parse( tokens[ c ] );
                    // Tokens that the compartment parser turns into null are skipped instead of
                    // failing the whole marking.
                    if( ELMarkingComp != null )
                    {
                        compartments.add( ELMarkingComp );
                    }
                }

                elMarking = ELMarking.parse( controlSystem, compartments );
            }
            catch( InvalidMarkingException e )
            {
                elMarking = null;
            }
        }

        return elMarking;
    }
}
