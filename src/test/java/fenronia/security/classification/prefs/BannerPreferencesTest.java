/*
 * Checks banner colours. The standard preferences colour by level, and NATO uses black and white.
 * Custom preferences override only the cases set on them, and the factory's shared instance can be
 * replaced and then reset.
 */
package fenronia.security.classification.prefs;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import org.junit.jupiter.api.Test;

import fenronia.security.classification.Classification;

class BannerPreferencesTest {

    @Test
    void coloursByLevelAndReplaceablePreferences() throws Exception {
        Classification u = Classification.parse("UNCLASSIFIED");
        Classification s = Classification.parse("SECRET//NOFORN");
        Classification nato = Classification.parse("//NATO SECRET");
        BannerPreferences standard = BannerPreferencesFactory.getInstance();
        // 0,128,0 is a darker green than Color.green.
        assertEquals(new Color(0, 128, 0), standard.getBackgroundColor(u));
        assertEquals(Color.blue, standard.getBackgroundColor(Classification.parse("CONFIDENTIAL")));
        assertEquals(Color.red, standard.getBackgroundColor(s));
        assertEquals(new Color(255, 128, 0), standard.getBackgroundColor(Classification.parse("TOP SECRET//SI//NOFORN")));
        assertEquals(Color.yellow, standard.getForegroundColor(s));
        assertEquals(Color.black, standard.getBackgroundColor(nato));
        assertEquals(Color.white, standard.getForegroundColor(nato));
        // Passing true selects the inline statement constant.
        assertEquals(BannerPreferences.INLINE_DYNAMIC_PAGE_STATEMENT, standard.getDynamicPageStatement(true));

        CustomBannerPreferences custom = new CustomBannerPreferences();
        custom.setBackgroundColorSecret(Color.pink);
        custom.setForegroundColorNonBase(Color.green);
        custom.setDynamicPageStatement("HIGHEST:");
        assertEquals(Color.pink, custom.getBackgroundColor(s));
        // The non-base foreground set on the custom preferences is used for the NATO banner.
        assertEquals(Color.green, custom.getForegroundColor(nato));
        assertEquals("HIGHEST:", custom.getDynamicPageStatement(false));

        SimpleBannerPreferences simple = new SimpleBannerPreferences();
        // Replaces the shared instance; finally passes null so later tests do not see it.
        BannerPreferencesFactory.setInstance(simple);
        try {
            assertSame(simple, BannerPreferencesFactory.getInstance());
            // The simple preferences give a white background even for SECRET.
            assertEquals(Color.white, BannerPreferencesFactory.getInstance().getBackgroundColor(s));
        } finally {
            BannerPreferencesFactory.setInstance(null);
        }
    }
}
