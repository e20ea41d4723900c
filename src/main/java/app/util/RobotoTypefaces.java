package app.util;

import android.content.Context;
import android.graphics.Typeface;

import applocker.password.safe.fingerprint.locker.R;
import app.language.LanguageHelper;
import app.res.DrawableUtils;

/**
 * Lazily created singleton. The loaded typeface is cached on the instance for the process.
 */
public class RobotoTypefaces {
    private volatile static RobotoTypefaces instance;
    private Typeface typeface;

    public static RobotoTypefaces getInstance() {
        if (instance == null) {
            synchronized (RobotoTypefaces.class) {
                if (instance == null) {
                    instance = new RobotoTypefaces();
                }
            }
        }
        return instance;
    }

    public Typeface getBoldTypeface(Context context) {
        // Only the English language uses the bundled font. All other languages read the
        // system font file.
        if ("en".equals(LanguageHelper.getCurrentLocale().getLanguage())) {
            return DrawableUtils.getFont(context, R.font.roboto_bold);
        }
        return loadRobotoBold();
    }

    /**
     * Only the first call tries the file. A failure caches DEFAULT_BOLD, so later calls never
     * retry.
     */
    public Typeface loadRobotoBold() {
        if (typeface == null) {
            try {
                typeface = Typeface.createFromFile("/system/fonts/Roboto-Bold.ttf");
            } catch (Exception ex) {
                typeface = Typeface.DEFAULT_BOLD;
            }
        }
        return typeface;
    }
}
