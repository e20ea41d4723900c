/*
 * Home page helpers: pick the ad background for the current theme, and colour keyword matches
 * inside a string rendered as HTML.
 */
package app.browser.ui2;

import android.text.Html;
import android.text.Spanned;

import applocker.password.safe.fingerprint.locker.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import theme.ThemeManager;

public class HomeViewUtils {

    public static int getAdBackgroundRes() {
        return ThemeManager.getInstance().isNightTheme()
                ? R.drawable.home_page_ad_bg_night
                : R.drawable.home_page_ad_bg_day_black;
    }

    /**
     * The keyword is a regular expression, so "a.c" also colours "abc". Each match is wrapped in a
     * coloured span, and quoteReplacement keeps any $ or \ in the match literal.
     */
    public static Spanned highlightMatches(String text, String keyword) {
        StringBuffer stringBuffer = new StringBuffer();
        Matcher matcher = Pattern.compile(keyword).matcher(text);
        while (matcher.find()) {
            matcher.appendReplacement(stringBuffer,
                    "<span style=\"color: #5B78EE;\">" + Matcher.quoteReplacement(matcher.group()) + "</span>");
        }
        matcher.appendTail(stringBuffer);
        return Html.fromHtml(stringBuffer.toString());
    }
}
