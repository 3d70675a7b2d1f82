/*
 * Names eleven non-base classification markings by looking up string keys in the shared
 * MarkingLoader and casting each result to NonBaseClassificationMarking. The lookups run in
 * declaration order when the interface is first initialized, so the loader must hold every key by
 * then. NonUSClassificationMarkings reads the same eleven keys but casts them to
 * NonUSClassificationMarking. Whatever the loader returns for a key must therefore satisfy both
 * casts wherever both interfaces are read.
 */
package fenronia.security.classification.constants;

import fenronia.security.classification.MarkingLoader;
import fenronia.security.classification.NonBaseClassificationMarking;

public interface NonBaseClassificationMarkings
{
  /**
   * A hyphen in a key appears as an underscore in the field name, for example "ns-at" is NS_AT;
   * the fields are not in alphabetical order, since CTS_A and NS_AT come after NU.
   */
  public static final NonBaseClassificationMarking CTS_B = (NonBaseClassificationMarking)MarkingLoader.getInstance().getMarking("cts-b");
  public static final NonBaseClassificationMarking CTS_BALK = (NonBaseClassificationMarking)MarkingLoader.getInstance().getMarking("cts-balk");
  public static final NonBaseClassificationMarking NS = (NonBaseClassificationMarking)MarkingLoader.getInstance().getMarking("ns");
  public static final NonBaseClassificationMarking NS_S = (NonBaseClassificationMarking)MarkingLoader.getInstance().getMarking("ns-s");
  public static final NonBaseClassificationMarking NS_A = (NonBaseClassificationMarking)MarkingLoader.getInstance().getMarking("ns-a");
  public static final NonBaseClassificationMarking NC = (NonBaseClassificationMarking)MarkingLoader.getInstance().getMarking("nc");
  public static final NonBaseClassificationMarking NR = (NonBaseClassificationMarking)MarkingLoader.getInstance().getMarking("nr");
  public static final NonBaseClassificationMarking NU = (NonBaseClassificationMarking)MarkingLoader.getInstance().getMarking("nu");
  public static final NonBaseClassificationMarking CTS_A = (NonBaseClassificationMarking)MarkingLoader.getInstance().getMarking("cts-a");
  public static final NonBaseClassificationMarking NS_AT = (NonBaseClassificationMarking)MarkingLoader.getInstance().getMarking("ns-at");
  public static final NonBaseClassificationMarking NCA = (NonBaseClassificationMarking)MarkingLoader.getInstance().getMarking("nca");
}
