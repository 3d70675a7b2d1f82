/*
 * Predefines seventeen ReleaseToMarking values. Fifteen are built from CountryCode arrays that
 * pair USA with each non-empty mix of AUS, CAN, GBR and NZL, and two are built from plain string
 * arrays. No loader lookup is involved, and each valueOf call runs once, when the interface is
 * first initialized. The country groupings mirror those in EyesOnlyMarkings, but they produce a
 * different type through a different factory.
 */
package fenronia.security.classification.constants;

import fenronia.data.CountryCode;
import fenronia.security.classification.ReleaseToMarking;

public interface ReleaseToMarkings
{
  /**
   * This constant and USA_FVEY use the String array overload of valueOf, because their second
   * entry is a plain string rather than a CountryCode constant; the field name joins the two
   * strings with an underscore.
   */
  public static final ReleaseToMarking USA_ACGU = ReleaseToMarking.valueOf(new String[] { "USA", "ACGU" });
  /**
   * From here on each field name lists its codes in array order, USA first and then any of AUS,
   * CAN, GBR, NZL in that order; for example, USA_AUS_NZL passes USA, AUS and NZL.
   */
  public static final ReleaseToMarking USA_AUS_CAN_GBR_NZL = ReleaseToMarking.valueOf(new CountryCode[] { CountryCode.USA, 
    CountryCode.AUS, 
    CountryCode.CAN, 
    CountryCode.GBR, 
    CountryCode.NZL });

  public static final ReleaseToMarking USA_AUS_CAN_GBR = ReleaseToMarking.valueOf(new CountryCode[] { CountryCode.USA, 
    CountryCode.AUS, 
    CountryCode.CAN, 
    CountryCode.GBR });

  public static final ReleaseToMarking USA_AUS_CAN_NZL = ReleaseToMarking.valueOf(new CountryCode[] { CountryCode.USA, 
    CountryCode.AUS, 
    CountryCode.CAN, 
    CountryCode.NZL });

  public static final ReleaseToMarking USA_AUS_CAN = ReleaseToMarking.valueOf(new CountryCode[] { CountryCode.USA, 
    CountryCode.AUS, 
    CountryCode.CAN });

  public static final ReleaseToMarking USA_AUS_GBR_NZL = ReleaseToMarking.valueOf(new CountryCode[] { CountryCode.USA, 
    CountryCode.AUS, 
    CountryCode.GBR, 
    CountryCode.NZL });

  public static final ReleaseToMarking USA_AUS_GBR = ReleaseToMarking.valueOf(new CountryCode[] { CountryCode.USA, 
    CountryCode.AUS, 
    CountryCode.GBR });

  public static final ReleaseToMarking USA_AUS_NZL = ReleaseToMarking.valueOf(new CountryCode[] { CountryCode.USA, 
    CountryCode.AUS, 
    CountryCode.NZL });

  public static final ReleaseToMarking USA_AUS = ReleaseToMarking.valueOf(new CountryCode[] { CountryCode.USA, 
    CountryCode.AUS });

  public static final ReleaseToMarking USA_CAN_GBR_NZL = ReleaseToMarking.valueOf(new CountryCode[] { CountryCode.USA, 
    CountryCode.CAN, 
    CountryCode.GBR, 
    CountryCode.NZL });

  public static final ReleaseToMarking USA_CAN_GBR = ReleaseToMarking.valueOf(new CountryCode[] { CountryCode.USA, 
    CountryCode.CAN, 
    CountryCode.GBR });

  public static final ReleaseToMarking USA_CAN_NZL = ReleaseToMarking.valueOf(new CountryCode[] { CountryCode.USA, 
    CountryCode.CAN, 
    CountryCode.NZL });

  public static final ReleaseToMarking USA_CAN = ReleaseToMarking.valueOf(new CountryCode[] { CountryCode.USA, 
    CountryCode.CAN });

  /**
   * Like USA_ACGU, this constant is built from strings rather than CountryCode constants; reading
   * it triggers the same one-time initialization as every other field here.
   */
  public static final ReleaseToMarking USA_FVEY = ReleaseToMarking.valueOf(new String[] { "USA", "FVEY" });
  public static final ReleaseToMarking USA_GBR_NZL = ReleaseToMarking.valueOf(new CountryCode[] { CountryCode.USA, 
    CountryCode.GBR, 
    CountryCode.NZL });

  public static final ReleaseToMarking USA_GBR = ReleaseToMarking.valueOf(new CountryCode[] { CountryCode.USA, 
    CountryCode.GBR });

  public static final ReleaseToMarking USA_NZL = ReleaseToMarking.valueOf(new CountryCode[] { CountryCode.USA, 
    CountryCode.NZL });
}
