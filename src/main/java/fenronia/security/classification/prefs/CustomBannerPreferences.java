/*
 * Extends the standard banner color scheme with setters that replace the inherited per-level
 * colors, the dynamic colors and the two page statements after construction. Each setter writes
 * straight to a protected field of StandardBannerPreferences, so the parent's getters return the
 * new value from then on. Values are stored without checks, so a null passed in is what the
 * matching getter later returns. A main method reports the class version.
 */
package fenronia.security.classification.prefs;

import java.awt.Color;

/**
 * Adds setter methods to allow customization of banner colors.
 */
public class CustomBannerPreferences extends StandardBannerPreferences
implements BannerPreferences {

	/** The version of this class */
	public static final String VERSION = "5.5";

	public static final long serialVersionUID = 1L;

	/**
	 * Starts from the parent's defaults, so any color that is never set keeps the value the
	 * standard scheme assigns.
	 */
	public CustomBannerPreferences() {
		super();
	}

	public void setBackgroundColorConfidential(Color color) {
		backgroundColorC = color;
	}

	public void setBackgroundColorNonBase(Color color) {
		backgroundColorNonBase = color;
	}

	public void setBackgroundColorSecret(Color color) {
		backgroundColorS = color;
	}

	public void setBackgroundColorTopSecret(Color color) {
		backgroundColorTS = color;
	}

	public void setBackgroundColorUnclassified(Color color) {
		backgroundColorU = color;
	}

	public void setDynamicBackgroundColor(Color color) {
		dynamicBackgroundColor = color;
	}

	public void setDynamicForegroundColor(Color color) {
		dynamicForegroundColor = color;
	}

	/**
	 * Sets the text returned by getDynamicPageStatement(false); the inline form has its own setter
	 * below.
	 */
	public void setDynamicPageStatement(String dynamicPageStatement) {
		this.dynamicPageStatement = dynamicPageStatement;
	}

	public void setForegroundColorConfidential(Color color) {
		foregroundColorC = color;
	}

	public void setForegroundColorNonBase(Color color) {
		foregroundColorNonBase = color;
	}

	public void setForegroundColorSecret(Color color) {
		foregroundColorS = color;
	}

	public void setForegroundColorTopSecret(Color color) {
		foregroundColorTS = color;
	}

	public void setForegroundColorUnclassified(Color color) {
		foregroundColorU = color;
	}

	public void setInlineDynamicPageStatement(String inlineDynamicPageStatement) {
		this.inlineDynamicPageStatement = inlineDynamicPageStatement;
	}

	/**
	 * Prints the version only for a single argument equal to -version in any letter case; anything
	 * else, including no arguments, prints the usage line.
	 */
	public static void main(String [] args) {
		/*
		 * Make sure that we have exactly one argument, and the argument is
		 * -version
		 */
		if ((args.length == 1) && args[0].equalsIgnoreCase("-version")) {
			System.out.println(CustomBannerPreferences.class.getName()
				+ " version \"" + CustomBannerPreferences.VERSION + "\"");
			System.out.println();
		} else { /*  If no or bogus argument, print usage */
			String string = "Usage: java " + CustomBannerPreferences.class.getName()
				+ " -version";
			System.out.println(string);
		}
	}
}
