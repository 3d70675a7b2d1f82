package fenronia.security.classification;

import java.io.Serializable;
import java.util.Iterator;

/**
 * Markings made up of an AND operation between multiple markings.
 * <p>
 * For example, the classification of access to a resource could be NATO
 * SECRET AND IRAQ HUMINT.
 */
public interface AndMarkings extends Markings, Serializable {

    /**
     * Gets whether the partially-ordered Markings <TT>m</TT> is
     * contained in this set of AND Markings.
     *
     * @param m  the Markings to check
     * @return  true if <TT>m</TT> is contained, false otherwise
     */
    boolean contains( Markings m );

    /**
     * Gets an iterator to the partially-ordered Markings in the
     * AndMarkings map.
     * <p>Note: Your application must NOT modify the Markings
     * returned by this iterator!
     *
     * @return  the iterator to the partially-ordered Markings
     */
    Iterator iterator();

}   // AndMarkings
