/*
 * Gives named constants for dissemination markings. Each constant is fetched from the shared
 * MarkingLoader instance by a string key and cast to DisseminationMarking. Interface fields are
 * implicitly static final, and none of these is a compile-time constant. All twenty-eight lookups
 * therefore run in declaration order the first time any field is read, which initializes the
 * interface. The loader must be able to serve every key below by that moment. If any cast throws,
 * the interface's initialization fails, and later reads of any field get NoClassDefFoundError
 * instead of a value.
 */
package fenronia.security.classification.constants;

import fenronia.security.classification.DisseminationMarking;
import fenronia.security.classification.MarkingLoader;

public interface DisseminationMarkings
{
  /**
   * A null result from getMarking passes the cast, so a key the loader lacks would leave the
   * constant null rather than fail here; each line also calls getInstance() afresh rather than
   * sharing one loader reference.
   */
  public static final DisseminationMarking RSEN = (DisseminationMarking)MarkingLoader.getInstance().getMarking("rsen");
  public static final DisseminationMarking FOUO = (DisseminationMarking)MarkingLoader.getInstance().getMarking("fouo");
  public static final DisseminationMarking ORCON = (DisseminationMarking)MarkingLoader.getInstance().getMarking("orcon");
  public static final DisseminationMarking ORCONUSGOV = (DisseminationMarking)MarkingLoader.getInstance().getMarking("orconusgov");
  public static final DisseminationMarking IMCON = (DisseminationMarking)MarkingLoader.getInstance().getMarking("imcon");
  public static final DisseminationMarking SAMI = (DisseminationMarking)MarkingLoader.getInstance().getMarking("sami");
  /**
   * The key here is "baseonly", not the lowercase field name as with its neighbours, so this field
   * and its key must be kept paired exactly as written.
   */
  public static final DisseminationMarking NOFORN = (DisseminationMarking)MarkingLoader.getInstance().getMarking("baseonly");
  public static final DisseminationMarking PROPIN = (DisseminationMarking)MarkingLoader.getInstance().getMarking("propin");
  public static final DisseminationMarking RELIDO = (DisseminationMarking)MarkingLoader.getInstance().getMarking("relido");
  public static final DisseminationMarking LACONIC = (DisseminationMarking)MarkingLoader.getInstance().getMarking("laconic");
  public static final DisseminationMarking FRONTO = (DisseminationMarking)MarkingLoader.getInstance().getMarking("fronto");
  public static final DisseminationMarking KEYRUT = (DisseminationMarking)MarkingLoader.getInstance().getMarking("keyrut");
  public static final DisseminationMarking SEABOOT = (DisseminationMarking)MarkingLoader.getInstance().getMarking("seaboot");
  public static final DisseminationMarking SETTEE = (DisseminationMarking)MarkingLoader.getInstance().getMarking("settee");
  public static final DisseminationMarking DSEN = (DisseminationMarking)MarkingLoader.getInstance().getMarking("dsen");
  public static final DisseminationMarking FISA = (DisseminationMarking)MarkingLoader.getInstance().getMarking("fisa");
  /**
   * From here on the keys are upper case, unlike the lowercase keys above, and are passed exactly
   * as written. A hyphen in a key becomes an underscore in the field name, for example
   * "RAGTIME-BQ" is RAGTIME_BQ.
   */
  public static final DisseminationMarking RAGTIME = (DisseminationMarking)MarkingLoader.getInstance().getMarking("RAGTIME");
  public static final DisseminationMarking RAGTIME_A = (DisseminationMarking)MarkingLoader.getInstance().getMarking("RAGTIME-A");
  public static final DisseminationMarking RAGTIME_B = (DisseminationMarking)MarkingLoader.getInstance().getMarking("RAGTIME-B");
  public static final DisseminationMarking RAGTIME_BQ = (DisseminationMarking)MarkingLoader.getInstance().getMarking("RAGTIME-BQ");
  public static final DisseminationMarking RAGTIME_C = (DisseminationMarking)MarkingLoader.getInstance().getMarking("RAGTIME-C");
  public static final DisseminationMarking RAGTIME_F = (DisseminationMarking)MarkingLoader.getInstance().getMarking("RAGTIME-F");
  public static final DisseminationMarking RAGTIME_P = (DisseminationMarking)MarkingLoader.getInstance().getMarking("RAGTIME-P");
  public static final DisseminationMarking RAGTIME_PQ = (DisseminationMarking)MarkingLoader.getInstance().getMarking("RAGTIME-PQ");
  public static final DisseminationMarking RAGTIME_USP = (DisseminationMarking)MarkingLoader.getInstance().getMarking("RAGTIME-USP");
  public static final DisseminationMarking RAGTIME_N = (DisseminationMarking)MarkingLoader.getInstance().getMarking("RAGTIME-N");
  public static final DisseminationMarking RAGTIME_S = (DisseminationMarking)MarkingLoader.getInstance().getMarking("RAGTIME-S");
  public static final DisseminationMarking RAGTIME_T = (DisseminationMarking)MarkingLoader.getInstance().getMarking("RAGTIME-T");
}
