/*
 * Holds eleven markings fetched by key from the shared MarkingLoader and cast to
 * NonUSClassificationMarking, in declaration order on first initialization. Its keys, field names
 * and order match NonBaseClassificationMarkings exactly, and only the cast target differs. Keeping
 * the two lists identical therefore means editing them together.
 */
package fenronia.security.classification.constants;

import fenronia.security.classification.MarkingLoader;
import fenronia.security.classification.NonUSClassificationMarking;

public interface NonUSClassificationMarkings
{
  /**
   * If the loader returns an object of another type for any key, the cast throws inside the
   * interface's initializer, and none of these fields can be read afterwards.
   */
  public static final NonUSClassificationMarking CTS_B = (NonUSClassificationMarking)MarkingLoader.getInstance().getMarking("cts-b");
  public static final NonUSClassificationMarking CTS_BALK = (NonUSClassificationMarking)MarkingLoader.getInstance().getMarking("cts-balk");
  public static final NonUSClassificationMarking NS = (NonUSClassificationMarking)MarkingLoader.getInstance().getMarking("ns");
  public static final NonUSClassificationMarking NS_S = (NonUSClassificationMarking)MarkingLoader.getInstance().getMarking("ns-s");
  public static final NonUSClassificationMarking NS_A = (NonUSClassificationMarking)MarkingLoader.getInstance().getMarking("ns-a");
  public static final NonUSClassificationMarking NC = (NonUSClassificationMarking)MarkingLoader.getInstance().getMarking("nc");
  public static final NonUSClassificationMarking NR = (NonUSClassificationMarking)MarkingLoader.getInstance().getMarking("nr");
  public static final NonUSClassificationMarking NU = (NonUSClassificationMarking)MarkingLoader.getInstance().getMarking("nu");
  public static final NonUSClassificationMarking CTS_A = (NonUSClassificationMarking)MarkingLoader.getInstance().getMarking("cts-a");
  public static final NonUSClassificationMarking NS_AT = (NonUSClassificationMarking)MarkingLoader.getInstance().getMarking("ns-at");
  public static final NonUSClassificationMarking NCA = (NonUSClassificationMarking)MarkingLoader.getInstance().getMarking("nca");
}
