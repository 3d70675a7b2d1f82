package fenronia.security.classification.prefs;

import java.awt.Color;

import fenronia.security.classification.Classification;

/**
 * Basic color preferences
 */
public class SimpleBannerPreferences implements BannerPreferences {

	public static final String VERSION = "9.0";
	public static final long serialVersionUID = 1L;
	protected Color backgroundColor;
	protected Color dynamicBackgroundColor;
	protected Color dynamicForegroundColor;
	protected String dynamicPageStatement = DYNAMIC_PAGE_STATEMENT;
	protected boolean dynamicPageStatementInline = false;
	protected Color foregroundColor;

	public SimpleBannerPreferences() {
		super();
		backgroundColor = Color.white;
		foregroundColor = Color.black;
		dynamicBackgroundColor = Color.white;
		dynamicForegroundColor = Color.black;

	}

	/**
	 * Returns the background color, whatever the classification
	 * @param classification
	 * @return Color
	 */
	public Color getBackgroundColor(Classification classification) {
		return backgroundColor;
	}

	/**
	 * Returns a string statement for the dynamic pages
	 * @param inline
	 * @return String
	 */
	public String getDynamicPageStatement(boolean inline) {
		return dynamicPageStatement;
	}

	/**
	 * Returns the foreground color, whatever the classification
	 * @param classification
	 * @return Color
	 */
	public Color getForegroundColor(Classification classification) {
		return foregroundColor;
	}

	public Color getDynamicBackgroundColor(Classification classification) {
		return dynamicBackgroundColor;
	}

	public Color getDynamicForegroundColor(Classification classification) {
		return dynamicForegroundColor;
	}

	public boolean isDynamicPageStatementInline() {
		return dynamicPageStatementInline;
	}

	/**
	 * Set the backgroundColor used to draw the security banner
	 * @param newBackgroundColor
	 */
	public void setBackgroundColor(Color newBackgroundColor) {
		backgroundColor = newBackgroundColor;
	}

	public void setDynamicBackgroundColor(Color dynamicBackgroundColor) {
		this.dynamicBackgroundColor = dynamicBackgroundColor;
	}

	public void setDynamicForegroundColor(Color dynamicForegroundColor) {
		this.dynamicForegroundColor = dynamicForegroundColor;
	}

	public void setDynamicPageStatement(String dynamicPageStatement) {
		this.dynamicPageStatement = dynamicPageStatement;
	}

	public void setDynamicPageStatementInline(boolean dynamicPageStatementInline) {
		this.dynamicPageStatementInline = dynamicPageStatementInline;
	}

	/**
	 * Set the foregroundColor used to draw the security banner
	 * @param newForegroundColor
	 */
	public void setForegroundColor(java.awt.Color newForegroundColor) {
		foregroundColor = newForegroundColor;
	}

	public static void main(String [] args) {
		/*
		 * Make sure that we have exactly one argument, and the argument is
		 * -version
		 */
		if ((args.length == 1) && args[0].equalsIgnoreCase("-version")) {
			String string = SimpleBannerPreferences.class.getName()
				+ " version \"" + SimpleBannerPreferences.VERSION + "\"";
			System.out.println(string);
		} else { /*  If no or bogus argument, print usage */
			String string = "Usage: java " + SimpleBannerPreferences.class.getName()
				+ " -version";
			System.out.println(string);
		}
	}
}
