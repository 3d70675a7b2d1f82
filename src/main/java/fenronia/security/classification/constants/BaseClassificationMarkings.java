package fenronia.security.classification.constants;

import fenronia.security.classification.BaseClassificationMarking;
import fenronia.security.classification.MarkingLoader;

/**
 * Base classification marking constants.
 * 
 * The "U", "C", "S", and "TS" constants are short aliases.
 * 
 */
public interface BaseClassificationMarkings {
    /** Unclassified classification level. */
    BaseClassificationMarking UNCLASSIFIED = (BaseClassificationMarking)
    (MarkingLoader.getInstance()).getMarking("unclassified");
 
    /** Confidential classification level. */
    BaseClassificationMarking CONFIDENTIAL = (BaseClassificationMarking)
    (MarkingLoader.getInstance()).getMarking("confidential");

    /** Secret classification level. */
    BaseClassificationMarking SECRET = (BaseClassificationMarking)
    (MarkingLoader.getInstance()).getMarking("secret");

    /** Top Secret classification level. */
    BaseClassificationMarking TOP_SECRET = (BaseClassificationMarking)
    (MarkingLoader.getInstance()).getMarking("top-secret");

    /** Unclassified classification level. */
    BaseClassificationMarking U = UNCLASSIFIED;

    /** Confidential classification level. */
    BaseClassificationMarking C = CONFIDENTIAL;
 
    /** Secret classification level. */
    BaseClassificationMarking S = SECRET;
 
    /** Top Secret classification level. */
    BaseClassificationMarking TS = TOP_SECRET;
}
