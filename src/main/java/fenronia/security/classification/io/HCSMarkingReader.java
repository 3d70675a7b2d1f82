/*
 * Recognizes HCS markings written as a control-system token followed by hyphen-separated
 * compartments, such as "HCS-AAA-BBB". The compartments are built with HCSMarkingCompartment.parse
 * and combined by HCSMarking.parse. The input is used as given, with no trimming, upper-casing or
 * synonym lookup, so matching is case-sensitive. Invalid markings come back as null because
 * InvalidMarkingException is caught here.
 */
package fenronia.security.classification.io;

import java.util.TreeSet;

import fenronia.security.classification.Classifiable;
import fenronia.security.classification.HCSMarking;
import fenronia.security.classification.HCSMarkingCompartment;
import fenronia.security.classification.InvalidMarkingException;
import fenronia.security.classification.Marking;
import fenronia.security.classification.MarkingLoader;

public class HCSMarkingReader extends AbstractMarkingReader
{
    public HCSMarkingReader( final MarkingLoader loader )
    {
        super( loader, HCSMarking.TYPE );
    }

    @Override
    public Marking parse( String text, Classifiable container )
            throws InvalidMarkingException
    {
        HCSMarking hcsMarking = null;

        if( text.startsWith( "HCS" ) )
        {
            try
            {
                String[] tokens = text.split( "-" );

                // Unlike the EL reader, this control-system token goes to HCSMarking.parse without
                // synonym resolution.
                String controlSystem = tokens[ 0 ];

                // The TreeSet orders the compartments and drops equal ones, and null results from
                // the compartment parser are skipped.
                TreeSet<HCSMarkingCompartment> compartments = new TreeSet<HCSMarkingCompartment>();
                for( int c = 1; c < tokens.length; c++ )
                {
                    HCSMarkingCompartment hcsMarkingComp = HCSMarkingCompartment.parse( tokens[ c ] );
                    if( hcsMarkingComp != null )
                    {
                        compartments.add( hcsMarkingComp );
                    }
                }

                hcsMarking = HCSMarking.parse( controlSystem, compartments );
            }
            catch( InvalidMarkingException e )
            {
                hcsMarking = null;
            }
        }

        return hcsMarking;
    }
}
