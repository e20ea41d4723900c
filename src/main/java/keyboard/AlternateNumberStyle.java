package keyboard;

import android.content.Context;

import lockstyle.NumberStyle;

/**
 * Built-in light keypad (theme "9999"): dark digits for a light background.
 */
public class AlternateNumberStyle extends NumberStyle {

    public AlternateNumberStyle(Context context) {
        super(context);
        setColorDepth("light");
        setThemeColor(0xFF333333);
    }
}
