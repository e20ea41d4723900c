package com.prisario.gallery.module.theme.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.core.view.ViewCompat;

import theme.ThemeManager;

/**
 * LinearLayout whose background is tinted with the theme's accent colour unless colouring is
 * turned off.
 */
public class ColorLinearLayout extends LinearLayout {
    private boolean colorEnabled = true;

    public ColorLinearLayout(Context context) {
        this(context, null);
    }

    public ColorLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyColor();
    }

    public void setColorEnabled(boolean colorEnabled) {
        this.colorEnabled = colorEnabled;
        applyColor();
    }

    private void applyColor() {
        ViewCompat.setBackgroundTintList(this, colorEnabled
                ? ColorStateList.valueOf(ThemeManager.getInstance().getAccentColor()) : null);
    }
}
