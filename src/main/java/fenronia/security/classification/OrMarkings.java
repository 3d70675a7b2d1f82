/*
 * Defines markings joined by OR, with a membership test and iteration over the members.
 */
package fenronia.security.classification;

import java.io.Serializable;
import java.util.Iterator;

public interface OrMarkings extends Markings, Serializable
{
    public boolean contains(Markings markings);

    public Iterator iterator();
}
