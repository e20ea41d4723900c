package com.prisario.gallery.module.theme.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text that takes the colour of the applied theme unless switched off.
 */
public class ColorTextView extends AppCompatTextView {
    private boolean colorEnabled = true;

    public ColorTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColorEnabled(boolean enabled) {
        this.colorEnabled = enabled;
    }

    /** Sets the theme colour, unless theme colouring is off. */
    public void setThemeColor(int color) {
        if (colorEnabled) {
            setTextColor(color);
        }
    }
}
