package fenronia.security.classification.constants;

import fenronia.security.classification.ClassificationLevel;
import fenronia.security.classification.MarkingLoader;

/**
 * Classification levels.
 * 
 */
public interface ClassificationLevels {
    /** Unclassified classification level. */
    ClassificationLevel UNCLASSIFIED = MarkingLoader.getInstance().
    getClassificationLevel("U");
    
    /** Restricted classification level. */
    ClassificationLevel RESTRICTED = MarkingLoader.getInstance().
    getClassificationLevel("R");

    /** Confidential classification level. */
    ClassificationLevel CONFIDENTIAL = MarkingLoader.getInstance().
    getClassificationLevel("C");

    /** Secret classification level. */
    ClassificationLevel SECRET = MarkingLoader.getInstance().
    getClassificationLevel("S");
    
    /** Top Secret classification level. */
    ClassificationLevel TOP_SECRET = MarkingLoader.getInstance().
    getClassificationLevel("TS");
}
