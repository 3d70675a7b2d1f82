/*
 * Declares the serializable contract for security banner styling: colors chosen per
 * classification, separate colors for dynamic pages, and the statement text for dynamic pages with
 * whether it appears inline.
 */
package fenronia.security.classification.prefs;

import java.awt.Color;
import java.io.Serializable;

import fenronia.security.classification.Classification;

/**
 * security banner preference methods
 */
public interface BannerPreferences extends Serializable {
   public static final String DYNAMIC_PAGE_STATEMENT =
         "DYNAMIC PAGE - HIGHEST POSSIBLE CLASSIFICATION IS";

   /**
    * Unlike the statement above, this form is mixed case and ends with a space, so text can follow
    * it directly.
    */
   public static final String INLINE_DYNAMIC_PAGE_STATEMENT =
         "Dynamic Page - Highest Possible Classification is ";

   public static final String VERSION = "9.0";

   public static final long serialVersionUID = 1L;

   public Color getBackgroundColor(Classification classification);

   public Color getDynamicBackgroundColor(Classification classification);

   public Color getDynamicForegroundColor(Classification classification);

   public String getDynamicPageStatement(boolean inline);

   public Color getForegroundColor(Classification classification);

   public boolean isDynamicPageStatementInline();

}
