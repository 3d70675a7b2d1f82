package fenronia.security.classification.prefs;

/**
 * Holds the shared banner preferences instance.
 */
public class BannerPreferencesFactory {

	private BannerPreferencesFactory() {
	}
	static BannerPreferences instance = null;

	public synchronized static BannerPreferences getInstance() {
		if (instance == null) {
			instance = new StandardBannerPreferences();
		}
		return instance;
	}
	public static final String VERSION = "5.5";

	public synchronized static void setInstance(BannerPreferences bannerPreferencesInstance) {
		instance = bannerPreferencesInstance;
	}

	/**
	 * Commandline version info
	 * @param args 
	 */
	public static void main(String[] args) {
		// Make sure that we have exactly one argument, and the argument is -version
		if ((args.length == 1) && args[0].equalsIgnoreCase("-version")) {
			System.out.println(BannerPreferencesFactory.class.getName() +
					" version \"" + BannerPreferencesFactory.VERSION + "\"");
		} else {
			System.out.println
				("Usage: java " + BannerPreferencesFactory.class.getName() + " -version");
		}
	}

}
