package fenronia.security.classification;

import java.io.Serializable;

/**
 * This is the base interface for all the classification markings.
 */
public interface Markings extends Serializable
{
    public boolean contains(Markings m);

    public boolean describes(Markings m);
}
