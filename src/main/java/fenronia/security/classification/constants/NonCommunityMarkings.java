/*
 * Holds eight non-community markings, fetched from the shared MarkingLoader by key and cast to
 * NonCommunityMarking during the interface's first initialization. All eight keys are also read by
 * NonICMarkings, which casts the results to NonICMarking instead.
 */
package fenronia.security.classification.constants;

import fenronia.security.classification.MarkingLoader;
import fenronia.security.classification.NonCommunityMarking;

public interface NonCommunityMarkings
{
  public static final NonCommunityMarking SPECAT = (NonCommunityMarking)MarkingLoader.getInstance().getMarking("specat");
  public static final NonCommunityMarking SIOP = (NonCommunityMarking)MarkingLoader.getInstance().getMarking("siop");
  public static final NonCommunityMarking SINFO = (NonCommunityMarking)MarkingLoader.getInstance().getMarking("sinfo");
  public static final NonCommunityMarking LIMDIS = (NonCommunityMarking)MarkingLoader.getInstance().getMarking("limdis");
  public static final NonCommunityMarking EXDIS = (NonCommunityMarking)MarkingLoader.getInstance().getMarking("exdis");
  public static final NonCommunityMarking NODIS = (NonCommunityMarking)MarkingLoader.getInstance().getMarking("nodis");
  public static final NonCommunityMarking SBU = (NonCommunityMarking)MarkingLoader.getInstance().getMarking("sbu");
  /**
   * The key "sbu-nf" maps to SBU_NOFORN, so here the field name does not follow the key's
   * spelling.
   */
  public static final NonCommunityMarking SBU_NOFORN = (NonCommunityMarking)MarkingLoader.getInstance().getMarking("sbu-nf");
}
