/*
 * Stand-in for fenronia.data.CountryCode of the maker's data library, which cannot be had here.
 * It holds only the members that this project calls: the country codes by their ISO 3166 alpha-3 trigraph.
 */
package fenronia.data;

import java.io.Serializable;
import java.util.Locale;
import java.util.Set;

public final class CountryCode implements Serializable
{
  private static final long serialVersionUID = 1L;

  private static final Set<String> TRIGRAPHS =
      Locale.getISOCountries(Locale.IsoCountryCode.PART1_ALPHA3);

  public static final CountryCode USA = new CountryCode("USA");
  public static final CountryCode AUS = new CountryCode("AUS");
  public static final CountryCode CAN = new CountryCode("CAN");
  public static final CountryCode GBR = new CountryCode("GBR");
  public static final CountryCode NZL = new CountryCode("NZL");

  private final String trigraph;

  private CountryCode(final String trigraph)
  {
    this.trigraph = trigraph;
  }

  /**
   * Returns the country with the given trigraph (any case), or null when no country has it.
   */
  public static CountryCode valueOf(final String trigraph)
  {
    if (trigraph == null) return null;
    final String upper = trigraph.trim().toUpperCase(Locale.ROOT);
    return TRIGRAPHS.contains(upper) ? new CountryCode(upper) : null;
  }

  public String getTrigraph()
  {
    return trigraph;
  }

  @Override
  public boolean equals(final Object obj)
  {
    return (obj instanceof CountryCode) && trigraph.equals(((CountryCode)obj).trigraph);
  }

  @Override
  public int hashCode()
  {
    return trigraph.hashCode();
  }

  @Override
  public String toString()
  {
    return trigraph;
  }
}
