package com.prisario.gallery.module.theme.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.widget.ImageViewCompat;

import theme.ThemeManager;

/**
 * Check-mark image: while selected it is tinted with the theme's accent colour and its optional
 * background view is shown; otherwise the icon keeps its own colours and the background is hidden.
 */
public class ColorImageView extends AppCompatImageView {
    private View backgroundView;

    public ColorImageView(Context context) {
        this(context, null);
    }

    public ColorImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBackgroundView(View backgroundView) {
        this.backgroundView = backgroundView;
        updateState();
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        updateState();
    }

    private void updateState() {
        boolean selected = isSelected();
        ImageViewCompat.setImageTintList(this, selected
                ? ColorStateList.valueOf(ThemeManager.getInstance().getAccentColor()) : null);
        if (backgroundView != null) {
            backgroundView.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
