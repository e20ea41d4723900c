package keyboard;

import android.content.Context;

import lockstyle.NumberStyle;

/**
 * Built-in keypad when no theme is applied.
 */
public class DefaultNumberStyle extends NumberStyle {

    public DefaultNumberStyle(Context context) {
        super(context);
    }
}
