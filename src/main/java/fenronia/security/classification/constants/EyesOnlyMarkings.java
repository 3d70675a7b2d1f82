/*
 * Predefines fifteen EyesOnlyMarking values, one for each grouping of USA with one or more of AUS,
 * CAN, GBR and NZL. Each is built by passing a CountryCode array to EyesOnlyMarking.valueOf. No
 * loader lookup is involved, and every valueOf call runs once, when the interface is first
 * initialized. Field names list the codes in array order, so a new grouping should follow that
 * pattern; for example, USA, CAN and NZL give USA_CAN_NZL.
 */
package fenronia.security.classification.constants;

import fenronia.data.CountryCode;
import fenronia.security.classification.EyesOnlyMarking;

public interface EyesOnlyMarkings
{
  /**
   * Each constant passes its own new array, so no two constants hand valueOf the same array
   * object; USA always comes first and the rest follow the order AUS, CAN, GBR, NZL.
   */
  public static final EyesOnlyMarking USA_AUS_CAN_GBR_NZL = EyesOnlyMarking.valueOf(new CountryCode[] { CountryCode.USA, 
    CountryCode.AUS, 
    CountryCode.CAN, 
    CountryCode.GBR, 
    CountryCode.NZL });

  public static final EyesOnlyMarking USA_AUS_CAN_GBR = EyesOnlyMarking.valueOf(new CountryCode[] { CountryCode.USA, 
    CountryCode.AUS, 
    CountryCode.CAN, 
    CountryCode.GBR });

  public static final EyesOnlyMarking USA_AUS_CAN_NZL = EyesOnlyMarking.valueOf(new CountryCode[] { CountryCode.USA, 
    CountryCode.AUS, 
    CountryCode.CAN, 
    CountryCode.NZL });

  public static final EyesOnlyMarking USA_AUS_CAN = EyesOnlyMarking.valueOf(new CountryCode[] { CountryCode.USA, 
    CountryCode.AUS, 
    CountryCode.CAN });

  public static final EyesOnlyMarking USA_AUS_GBR_NZL = EyesOnlyMarking.valueOf(new CountryCode[] { CountryCode.USA, 
    CountryCode.AUS, 
    CountryCode.GBR, 
    CountryCode.NZL });

  public static final EyesOnlyMarking USA_AUS_GBR = EyesOnlyMarking.valueOf(new CountryCode[] { CountryCode.USA, 
    CountryCode.AUS, 
    CountryCode.GBR });

  public static final EyesOnlyMarking USA_AUS_NZL = EyesOnlyMarking.valueOf(new CountryCode[] { CountryCode.USA, 
    CountryCode.AUS, 
    CountryCode.NZL });

  /**
   * Two-country groupings like this one still go through the same array overload of valueOf, with
   * only USA and one partner in the array.
   */
  public static final EyesOnlyMarking USA_AUS = EyesOnlyMarking.valueOf(new CountryCode[] { CountryCode.USA, 
    CountryCode.AUS });

  public static final EyesOnlyMarking USA_CAN_GBR_NZL = EyesOnlyMarking.valueOf(new CountryCode[] { CountryCode.USA, 
    CountryCode.CAN, 
    CountryCode.GBR, 
    CountryCode.NZL });

  public static final EyesOnlyMarking USA_CAN_GBR = EyesOnlyMarking.valueOf(new CountryCode[] { CountryCode.USA, 
    CountryCode.CAN, 
    CountryCode.GBR });

  public static final EyesOnlyMarking USA_CAN_NZL = EyesOnlyMarking.valueOf(new CountryCode[] { CountryCode.USA, 
    CountryCode.CAN, 
    CountryCode.NZL });

  public static final EyesOnlyMarking USA_CAN = EyesOnlyMarking.valueOf(new CountryCode[] { CountryCode.USA, 
    CountryCode.CAN });

  public static final EyesOnlyMarking USA_GBR_NZL = EyesOnlyMarking.valueOf(new CountryCode[] { CountryCode.USA, 
    CountryCode.GBR, 
    CountryCode.NZL });

  public static final EyesOnlyMarking USA_GBR = EyesOnlyMarking.valueOf(new CountryCode[] { CountryCode.USA, 
    CountryCode.GBR });

  public static final EyesOnlyMarking USA_NZL = EyesOnlyMarking.valueOf(new CountryCode[] { CountryCode.USA, 
    CountryCode.NZL });
}
