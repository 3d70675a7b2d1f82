/*
 * Holds eleven markings fetched from the shared MarkingLoader by key and cast to NonICMarking when
 * the interface is first initialized. It repeats every key of NonCommunityMarkings and adds "les",
 * "les-nf" and "ssi". A shared key must yield an object that passes the cast in whichever of the
 * two interfaces reads it.
 */
package fenronia.security.classification.constants;

import fenronia.security.classification.MarkingLoader;
import fenronia.security.classification.NonICMarking;

public interface NonICMarkings
{
  public static final NonICMarking SPECAT = (NonICMarking)MarkingLoader.getInstance().getMarking("specat");
  public static final NonICMarking SIOP = (NonICMarking)MarkingLoader.getInstance().getMarking("siop");
  public static final NonICMarking SINFO = (NonICMarking)MarkingLoader.getInstance().getMarking("sinfo");
  public static final NonICMarking LIMDIS = (NonICMarking)MarkingLoader.getInstance().getMarking("limdis");
  public static final NonICMarking EXDIS = (NonICMarking)MarkingLoader.getInstance().getMarking("exdis");
  public static final NonICMarking NODIS = (NonICMarking)MarkingLoader.getInstance().getMarking("nodis");
  public static final NonICMarking SBU = (NonICMarking)MarkingLoader.getInstance().getMarking("sbu");
  public static final NonICMarking LES = (NonICMarking)MarkingLoader.getInstance().getMarking("les");
  /**
   * LES_NF keeps the key's abbreviation while SBU_NOFORN below does not, so match fields to keys
   * by the string, not by the field name.
   */
  public static final NonICMarking LES_NF = (NonICMarking)MarkingLoader.getInstance().getMarking("les-nf");
  public static final NonICMarking SBU_NOFORN = (NonICMarking)MarkingLoader.getInstance().getMarking("sbu-nf");
  public static final NonICMarking SSI = (NonICMarking)MarkingLoader.getInstance().getMarking("ssi");
}
