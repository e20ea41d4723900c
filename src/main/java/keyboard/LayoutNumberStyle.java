package keyboard;

import android.content.Context;

import lockstyle.NumberStyle;

/**
 * Built-in keypad with zero left of the backspace key.
 */
public class LayoutNumberStyle extends NumberStyle {

    public LayoutNumberStyle(Context context) {
        super(context);
        leftZero = true;
    }
}
