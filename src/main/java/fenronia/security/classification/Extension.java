package fenronia.security.classification;

import java.io.Serializable;

/**
 * A single classification extension.
 */
public interface Extension extends Serializable, Cloneable, Extensions {

    /**
     * Returns a copy of this extension.
     * 
     * @return a copy of this extension.
     */
    public Object clone();
    /**
     * Returns the name of the extension.
     * @return the name of the extension.
     */
    public String getName();


}
