package fenronia.security.classification;

/**
 * Use to define classification labels. The methods in this interface return portion markings and other
 * classification text.
 */

public interface StandardClassificationWriter 
{

	public static final String DERIVED_FROM		= "Derived From: ";

	public static final String DRV_FRM			= "DRV FRM: ";

	public static final String DECLASSIFY_ON	= "Declassify On: ";

	public static final String DECL_ON			= "DECL ON: ";

	public static final String MULTIPLE_SOURCES	= "Multiple Sources";

	public static final String SOURCE_MARKED	= "Source marked ";

	/**
	 * <p>
	 * Return the abbreviation of the specified classifications, or null if none is defined.
	 * </p>
	 */
	public String getAbbreviation(Classification c);

	/**
	 * <p>
	 * Return the classification block text for the specified classification, or null if none is defined.
	 * </p>
	 * 
	 * @param c the classification whose block text is to be returned
	 * @param prefix the prefix to prepend to the classification block text
	 */
	public String getCABlockText(Classification c, String prefix);

	/**
	 * <p>
	 * Return the declassify on value for the specified classification, or null if the classification does not have one.
	 * </p>
	 */
	public String getDeclassifyOn(Classification c);

	/**
	 * <p>
	 * Return the declassify on value for the specified classification, or the specified default value if the
	 * classification does not have one.
	 * </p>
	 * 
	 * @param defaultValue the default declassify on value
	 */
	public String getDeclassifyOn(Classification c, String defaultValue);

	/**
	 * <p>
	 * Return the declassify on classification block text for the specified classification, or null if the classification
	 * does not have one.
	 * </p>
	 */
	public String getDeclassifyOnText(Classification c);

	/**
	 * <p>
	 * Return the derived from value for the specific classifiation, or null if the classification does not have one.
	 * </p>
	 */
	public String getDerivedFrom(Classification c);

	/**
	 * <p>
	 * Return the derived from value for the specified classification, or the specified default value if the
	 * classification does not have one.
	 * </p>
	 * 
	 * @param defaultValue the default derived from value
	 */
	public String getDerivedFrom(Classification c, String defaultValue);

	/**
	 * <p>
	 * Return the derived from classification block text for the specified classification, or null if the classification
	 * does not have one.
	 * </p>
	 */
	public String getDerivedFromText(Classification c);

	/**
	 * <p>
	 * Return the portion marking for the specified classification, or null if none is defined. This method uses the
	 * classification document's portion marking, if specified; otherwise it uses the standard classification portion
	 * marking.
	 * </p>
	 * 
	 * @param d the document classification
	 */
	public String getPortionMarking(Classification c, Classification d);

	/**
	 * <p>
	 * Return the title of the specified classification, or null if none is defined.
	 * </p>
	 */
	public String getTitle(Classification c);

	/**
	 * <p>
	 * Return the complete text equivalent of the specified classification in its default format, or null if none is
	 * defined. The text includes the abbreviation, classification markings, and the classification block for the
	 * specified classification.
	 * </p>
	 */
	public String toString(Classification c);

}
