/*
 * Returns the three-letter ISO country code of the resources' current locale. If that lookup
 * fails, it uses the default locale instead and logs each failure.
 */
package app.country;

import android.content.Context;

import java.util.Locale;

import util.Logger;

public class LanguageUtils {
    public static String getCountryCode(Context context) {
        String isoCountry = null;
        try {
            isoCountry = context.getResources().getConfiguration().locale.getISO3Country();
        } catch (Exception e) {
            Logger.error("LanguageUtils", e);
        }
        try {
            // The fallback runs only when the first lookup threw; getISO3Country throws
            // MissingResourceException when no three-letter code exists.
            return isoCountry != null ? isoCountry : Locale.getDefault().getISO3Country();
        } catch (Exception e) {
            Logger.error("LanguageUtils", e);
            // Here isoCountry is still null, so null is returned when both lookups fail.
            return isoCountry;
        }
    }
}
