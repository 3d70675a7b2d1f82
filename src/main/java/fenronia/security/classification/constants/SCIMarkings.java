/*
 * Names six SCI markings, each fetched from the shared MarkingLoader by a lowercase key and cast
 * to SCIMarking when the interface is first initialized; if the loader maps any key to another
 * type, that initialization fails.
 */
package fenronia.security.classification.constants;

import fenronia.security.classification.MarkingLoader;
import fenronia.security.classification.SCIMarking;

public interface SCIMarkings
{
  public static final SCIMarking EL = (SCIMarking)MarkingLoader.getInstance().getMarking("el");
  public static final SCIMarking SI = (SCIMarking)MarkingLoader.getInstance().getMarking("si");
  public static final SCIMarking GAMMA = (SCIMarking)MarkingLoader.getInstance().getMarking("gamma");
  public static final SCIMarking HCS = (SCIMarking)MarkingLoader.getInstance().getMarking("hcs");
  public static final SCIMarking KDK = (SCIMarking)MarkingLoader.getInstance().getMarking("kdk");
  public static final SCIMarking TK = (SCIMarking)MarkingLoader.getInstance().getMarking("tk");
}
