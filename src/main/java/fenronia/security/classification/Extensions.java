package fenronia.security.classification;

import java.io.Serializable;

/**
 * Defines the interface requirements for classification extensions.
 *
 */
public interface Extensions extends Serializable {
    /**
     * Returns the name of the extensions.
     *
     * @return the name of the extensions.
     */
    public String getName();
}
