package fenronia.security.classification;

import fenronia.data.CountryCode;

/**
 * Represents a marking indicating the non-base country of origin and restricted
 * classification level for information released by the non-base country.
 *
 * @see CountryCode
 * @see NonBaseClassificationMarking
 */
public class CountryClassificationMarking 
  extends NonBaseClassificationMarking
{
 // CountryClassificationMarking interface constants
  /**Version*/ public static final String VERSION = "9.0";

  // CountryClassificationMarking class constants
  /**For serialization*/ public static final long serialVersionUID = 3;
  
  /**Tag used to load and/or create this marking type*/
  public static final String TAG = "CC";
  
  /**The marking type*/
  public static final MarkingType TYPE = MarkingType.defineMarkingType(
    CountryClassificationMarking.class, TAG, NonBaseClassificationMarking.TYPE,
    true);

  /**Key for valid values*/
  public static final String VALID_VALUES_COUNTRY_KEY = 
    "country-classification-country";

  // CountryClassificationMarking instance data
  /**The non-base country*/
  protected CountryCode country;

/** To create the marking. */
  protected CountryClassificationMarking(CountryCode countryCode, 
    ClassificationLevel classificationLevel)
  {
    super(TYPE, countryCode.getTrigraph(), classificationLevel, 
      "//" + countryCode.getTrigraph() + " " + classificationLevel.getTitle(),
      "//" + countryCode.getTrigraph() + " " + 
      classificationLevel.getPortionMarking()); 

    country = countryCode;
  }

/** To load the marking. */
  protected CountryClassificationMarking(CountryCode countryCode, 
    ClassificationLevel classificationLevel, MarkingLoader loader)
  {
    this(countryCode, classificationLevel);
  }

  public boolean equals(Object that)
  {
    if (that != null && that instanceof CountryClassificationMarking)
      return country.equals(((CountryClassificationMarking)that).country) &&
             level.equals(((CountryClassificationMarking)that).level);

    return false;
  }

  public int hashCode()
  {
    return country.hashCode() + level.hashCode();
  }
  
  public CountryCode getCountry()
  {
    return country;
  }

/** Creates an instance from the given string representation. */
  public static ClassificationMarking parse(String s)
    throws InvalidMarkingException
  {
    return parse(s, (Classifiable)null);
  }
  
/** Creates an instance from the given string representation and Classifiable
  * document (which provides the context). */
  public static ClassificationMarking parse(String s, Classifiable docClass)
    throws InvalidMarkingException
  {
    MarkingLoader loader = MarkingLoader.getInstance();
    MarkingReader reader = loader.getMarkingReader(TYPE);
    CountryClassificationMarking marking = 
      (CountryClassificationMarking)reader.parse(s, docClass);

    if (marking == null)
    {
      String message = "Not a country classification marking: " + s;
      throw new UnknownMarkingException(message);
    }

    marking.validate(loader);
    return marking;
  }

/** Validates the country against the country codes. */
  public void validate(MarkingLoader loader)
    throws InvalidMarkingException
  {
    if (loader == null)
      loader = MarkingLoader.getInstance();

    CountryCode baseCountry = loader.getBaseCountry();
    if (baseCountry != null && country.equals(baseCountry))
    {
      String message = baseCountry.getTrigraph() + 
        " cannot be used in a country code marking.";
      throw new InvalidMarkingException(message);
    }

    loader.validateValue(VALID_VALUES_COUNTRY_KEY, 3,
      country.getTrigraph(), "country classification marking country");
  }

/** Creates an instance which indicates the countryCode's classification
  * of the information and classification level that can be shared with
  * other countries. */
  public static NonBaseClassificationMarking valueOf(CountryCode countryCode,
    ClassificationLevel classificationLevel)
  {
    return new CountryClassificationMarking(countryCode, classificationLevel);
  }

  /** To test this. */
  public static void main(String[] args)
  {
    if (args.length == 1 && args[0].equalsIgnoreCase("-version"))
      System.out.println(CountryClassificationMarking.class.getName() +
        " version \"" + VERSION +"\"");
    else
      System.out.println("Usage: java " + 
        CountryClassificationMarking.class.getName() + " -version");
  }

} // class CountryClassificationMarking
