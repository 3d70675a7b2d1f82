/*
 * Gives short aliases for four USClassificationMarking constants with no loader lookup, so U ==
 * USClassificationMarking.UNCLASSIFIED holds and either name can be compared by reference.
 */
package fenronia.security.classification.constants;

import fenronia.security.classification.USClassificationMarking;

public interface USClassificationMarkings
{
  public static final USClassificationMarking U = USClassificationMarking.UNCLASSIFIED;
  public static final USClassificationMarking C = USClassificationMarking.CONFIDENTIAL;
  public static final USClassificationMarking S = USClassificationMarking.SECRET;
  public static final USClassificationMarking TS = USClassificationMarking.TOP_SECRET;
}
