package fenronia.security.classification;

/**
 * This interface defines the extension used as a parameter for generating banner text from classification markings.
 */
public interface BannerExtension extends Extension {

    /**
     * Get the banner separator to use with this extension to separate the classification from other security
     * control markings in the banner string being generated.
     * 
     * @return The banner separator
     */
    public abstract String getBannerSeparator();

    /**
     * Get the banner text to use when generating an execution banner
     *
     * @return The banner text
     */
    public abstract String getBannerText();
}
