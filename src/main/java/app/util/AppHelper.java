/*
 * Static helpers for app-wide setup and lookups. initTheme builds a PopupTheme from a colour
 * resource, wraps it in a ThemeSet and registers that set with ThemeManager as the current theme,
 * so it belongs in Application start-up before any screen reads the theme. applyStatusBar is
 * called per activity and uses the same colour that PopupTheme.getColor returns. fillTtsVoices
 * fills two caller-owned lists from fixed asset tables. None of the methods hold state of their
 * own.
 */
package app.util;

import android.app.Application;
import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import util.StatusBarHelper;
import app.model.LockRecord;
import theme.ThemeManager;
import app.theme.ThemeColors;
import app.theme.ThemeSet;
import applocker.password.safe.fingerprint.locker.R;

import com.prisario.lock.activity.ThemeSettingActivityExternal;

import java.util.List;

public class AppHelper {

    /**
     * Returns a fixed string that differs from getPrivacyPolicyUrl only by the _cn suffix in the
     * page name.
     */
    public static String getPrivacyPolicyUrlCn() {
        return "https://policy.example/applock/AppPrivacy_cn.html";
    }

    public static String getPrivacyPolicyUrl() {
        return "https://policy.example/applock/AppPrivacy.html";
    }

    /**
     * Adds to the caller's lists and does not clear them first, so a second call on the same lists
     * duplicates every entry. Each list gets 21 records in the same language order, one per code,
     * with an asset path under tts/male or tts/female. The third argument varies per voice and
     * language and is passed through unchanged. A null list throws on the first add.
     */
    public static void fillTtsVoices(List<LockRecord> male, List<LockRecord> female) {
        male.add(new LockRecord("ar", "tts/male/ar.mp3",2424));
        male.add(new LockRecord("de", "tts/male/de.mp3",2136));
        male.add(new LockRecord("en", "tts/male/en.mp3",1776));
        male.add(new LockRecord("es", "tts/male/es.mp3",2832));
        male.add(new LockRecord("fa", "tts/male/fa.mp3",2304));
        male.add(new LockRecord("fil", "tts/male/fil.mp3",2184));
        male.add(new LockRecord("fr", "tts/male/fr.mp3",2592));
        male.add(new LockRecord("he", "tts/male/he.mp3",2952));
        male.add(new LockRecord("hi", "tts/male/hi.mp3",2688));
        male.add(new LockRecord("in", "tts/male/in.mp3",2280));
        male.add(new LockRecord("it", "tts/male/it.mp3",2952));
        male.add(new LockRecord("ja", "tts/male/ja.mp3",3264));
        male.add(new LockRecord("ko", "tts/male/ko.mp3",2928));
        male.add(new LockRecord("ms", "tts/male/ms.mp3",2328));
        male.add(new LockRecord("nl", "tts/male/nl.mp3",2904));
        male.add(new LockRecord("pt", "tts/male/pt.mp3",2376));
        male.add(new LockRecord("ru", "tts/male/ru.mp3",3312));
        male.add(new LockRecord("th", "tts/male/th.mp3",2784));
        male.add(new LockRecord("tr", "tts/male/tr.mp3",2904));
        male.add(new LockRecord("vi", "tts/male/vi.mp3",2448));
        male.add(new LockRecord("zh", "tts/male/zh.mp3",1968));

        female.add(new LockRecord("ar", "tts/female/ar.mp3",2544));
        female.add(new LockRecord("de", "tts/female/de.mp3",2832));
        female.add(new LockRecord("en", "tts/female/en.mp3",1896));
        female.add(new LockRecord("es", "tts/female/es.mp3",2928));
        female.add(new LockRecord("fa", "tts/female/fa.mp3",2328));
        female.add(new LockRecord("fil", "tts/female/fil.mp3",2208));
        female.add(new LockRecord("fr", "tts/female/fr.mp3",2736));
        female.add(new LockRecord("he", "tts/female/he.mp3",2688));
        female.add(new LockRecord("hi", "tts/female/hi.mp3",2880));
        female.add(new LockRecord("in", "tts/female/in.mp3",2664));
        female.add(new LockRecord("it", "tts/female/it.mp3",2160));
        female.add(new LockRecord("ja", "tts/female/ja.mp3",3888));
        female.add(new LockRecord("ko", "tts/female/ko.mp3",2760));
        female.add(new LockRecord("ms", "tts/female/ms.mp3",2544));
        female.add(new LockRecord("nl", "tts/female/nl.mp3",3120));
        female.add(new LockRecord("pt", "tts/female/pt.mp3",2808));
        female.add(new LockRecord("ru", "tts/female/ru.mp3",3384));
        female.add(new LockRecord("th", "tts/female/th.mp3",2976));
        female.add(new LockRecord("tr", "tts/female/tr.mp3",2496));
        female.add(new LockRecord("vi", "tts/female/vi.mp3",2496));
        female.add(new LockRecord("zh", "tts/female/zh.mp3",2088));
    }

    /**
     * Returns false for every input, as does isEnabled below.
     */
    public static boolean isEnabledFor(String key, String value, String extra) {
        return false;
    }

    public static boolean isEnabled(String key) {
        return false;
    }

    /**
     * Only context and source are passed on to ThemeSettingActivityExternal.start.
     */
    public static void openThemeSettings(Context context, boolean showDialog, int source) {
        ThemeSettingActivityExternal.start(context, source);
    }

    /**
     * Order matters here: the colour is set on the PopupTheme before ThemeSet.apply receives it,
     * and ThemeManager is handed the set only after that, so the registered theme already carries
     * the colour.
     */
    public static void initTheme(Application app) {
        ThemeSet themeSet = new ThemeSet();
        ThemeColors themeColors = new PopupTheme();
        // The same resource value is used for both setMode and setColor below; this
        // single-argument getColor form reads it from the application's resources without a theme.
        int color = app.getResources().getColor(R.color.activity_background_color);
        themeColors.setMode(color);
        themeColors.setColor(color);
        themeSet.apply(themeColors);
        ThemeManager.getInstance().setCurrentTheme(themeSet, true);
    }

    /**
     * StatusBarHelper.setup runs before the appearance calls so that they act on a prepared
     * window. The status bar is then given light mode off and the fixed colour that
     * PopupTheme.getColor also returns.
     */
    public static void applyStatusBar(AppCompatActivity activity) {
        StatusBarHelper.setup(activity);
        StatusBarHelper.setLightStatusBar(activity, false);
        StatusBarHelper.setStatusBarColor(activity, 0xFF0D101D, false);
    }
}
