/*
 * Maps a classification to banner foreground and background colors, and supplies the colors and
 * text used for dynamic pages. The four base markings are looked up once from MarkingLoader when
 * the class loads. The color getters compare the classification's marking against them in the
 * order top secret, secret, confidential, unclassified, and any other marking gets the non-base
 * pair. The constructor fills every color with a default, and the statements start from inherited
 * constants. All of these live in protected fields that a subclass may overwrite.
 */
package fenronia.security.classification.prefs;

import java.awt.Color;

import fenronia.security.classification.Classification;
import fenronia.security.classification.ClassificationMarking;
import fenronia.security.classification.Marking;
import fenronia.security.classification.MarkingLoader;

/**
 * Banner colors chosen by classification level.
 */
public class StandardBannerPreferences implements BannerPreferences {

	public static final String VERSION = "9.0";
	public static final long serialVersionUID = 1L;
	protected Color backgroundColorC;
	protected Color backgroundColorNonBase;
	protected Color backgroundColorS;
	protected Color backgroundColorTS;
	protected Color backgroundColorU;
	protected Color dynamicBackgroundColor;
	protected Color dynamicForegroundColor;
	/**
	 * Starts as the DYNAMIC_PAGE_STATEMENT constant inherited from BannerPreferences and is what
	 * getDynamicPageStatement(false) returns.
	 */
	protected String dynamicPageStatement = DYNAMIC_PAGE_STATEMENT;
	protected boolean dynamicPageStatementInline = false;
	protected Color foregroundColorC;
	protected Color foregroundColorNonBase;
	protected Color foregroundColorS;
	protected Color foregroundColorTS;
	protected Color foregroundColorU;
	protected String inlineDynamicPageStatement =
			INLINE_DYNAMIC_PAGE_STATEMENT;
	/**
	 * Resolved once at class initialization; the getters compare with equals, so a marking counts
	 * as a base level only if it equals one of these four.
	 */
	private static final Marking U = MarkingLoader.getInstance().getMarking("u");
	private static final Marking C = MarkingLoader.getInstance().getMarking("c");
	private static final Marking S = MarkingLoader.getInstance().getMarking("s");
	private static final Marking TS = MarkingLoader.getInstance().getMarking("ts");

	/**
	 * Every base level defaults to yellow text, with backgrounds of dark green (U), blue (C), red
	 * (S) and orange (TS). Any other marking gets white on black, and dynamic pages get yellow on
	 * black.
	 */
	public StandardBannerPreferences() {
		super();
		backgroundColorU = new Color(0, 128, 0);
		foregroundColorU = Color.yellow;

		backgroundColorC = Color.blue;
		foregroundColorC = Color.yellow;

		backgroundColorS = Color.red;
		foregroundColorS = Color.yellow;

		backgroundColorTS = new Color(255, 128, 0);
		foregroundColorTS = Color.yellow;

		backgroundColorNonBase = Color.black;
		foregroundColorNonBase = Color.white;

		dynamicBackgroundColor = Color.black;
		dynamicForegroundColor = Color.yellow;

		dynamicPageStatementInline = false;
	}

	/**
	 * Needs a non-null classification whose marking is non-null, since equals is called on that
	 * marking. For example, a marking equal to S returns red by default, while one equal to none
	 * of the four returns black.
	 */
	public Color getBackgroundColor(Classification classification) {
		ClassificationMarking classificationMarking = classification.getClassificationMarking();
		if (classificationMarking.equals(TS)) {
			return backgroundColorTS;
		} else if (classificationMarking.equals(S)) {
			return backgroundColorS;
		} else if (classificationMarking.equals(C)) {
			return backgroundColorC;
		} else if (classificationMarking.equals(U)) {
			return backgroundColorU;
		} else {
			return backgroundColorNonBase;
		}
	}

	/**
	 * The argument is ignored, so every classification gets the same dynamic color.
	 */
	public Color getDynamicBackgroundColor(Classification classification) {
		return dynamicBackgroundColor;
	}

	public Color getDynamicForegroundColor(Classification classification) {
		return dynamicForegroundColor;
	}

	/**
	 * Returns a string statement for the dynamic pages
	 * @param inline
	 * @return String
	 */
	public String getDynamicPageStatement(boolean inline) {
		// The argument, not the stored dynamicPageStatementInline flag, chooses which statement is
		// returned.
		if (inline) {
			return inlineDynamicPageStatement;
		} else {
			return dynamicPageStatement;
		}
	}

	/**
	 * Uses the same test order as getBackgroundColor, so both pick the same level for a given
	 * marking. An unmatched marking gets white by default.
	 */
	public Color getForegroundColor(Classification classification) {
		ClassificationMarking classificationMarking = classification.getClassificationMarking();
		if (classificationMarking.equals(TS)) {
			return foregroundColorTS;
		} else if (classificationMarking.equals(S)) {
			return foregroundColorS;
		} else if (classificationMarking.equals(C)) {
			return foregroundColorC;
		} else if (classificationMarking.equals(U)) {
			return foregroundColorU;
		} else {
			return foregroundColorNonBase;
		}
	}

	/**
	 * Only reports the stored flag; getDynamicPageStatement does not read it.
	 */
	public boolean isDynamicPageStatementInline() {
		return dynamicPageStatementInline;
	}

	/**
	 * Set whether to use the inline or noninline form of the dynamic page
	 * statement
	 * @param inline true to use the inline statement
	 */
	public void setDynamicPageStatementInline(boolean inline) {
		dynamicPageStatementInline = inline;
	}

	/**
	 * Handles -version the same way as the subclass, but prints no trailing blank line.
	 */
	public static void main(String [] args) {
		/*
		 * Make sure that we have exactly one argument, and the argument is
		 * -version
		 */
		if ((args.length == 1) && args[0].equalsIgnoreCase("-version")) {
			String string = StandardBannerPreferences.class.getName()
				+ " version \"" + StandardBannerPreferences.VERSION + "\"";
			System.out.println(string);
		} else { /*  If no or bogus argument, print usage */
			String string = "Usage: java " + StandardBannerPreferences.class.getName()
				+ " -version";
			System.out.println(string);
		}
	}
}
