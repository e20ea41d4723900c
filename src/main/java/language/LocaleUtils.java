package language;

import android.content.Context;

import java.util.Locale;

/**
 * The language chosen inside the app. The app offers only the English switch
 * (save_use_english), so there is no chosen locale: null lets LanguageHelper use English or the
 * system language.
 */
public final class LocaleUtils {

    private LocaleUtils() {
    }

    public static Locale getLocale(Context context) {
        return null;
    }
}
