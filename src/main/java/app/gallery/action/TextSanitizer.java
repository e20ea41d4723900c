package app.gallery.action;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Finds text that may not appear in a file or album name.
 */
public class TextSanitizer {
    private static final Pattern INVALID = Pattern.compile("[\\\\/:*?\"<>|\\n\\r\\t]+");

    /**
     * The first run of characters that a file name cannot hold, or null when the text is valid.
     */
    public static String findInvalidText(String text) {
        if (text == null) {
            return null;
        }
        Matcher matcher = INVALID.matcher(text);
        return matcher.find() ? matcher.group() : null;
    }
}
