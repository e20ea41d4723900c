package com.android.passwordui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import applocker.password.safe.fingerprint.locker.R;

import lockstyle.NumberStyle;
import lockstyle.SourceLoader;

/**
 * Preview of a lock screen: app icon, title and either the number pad (style 200) or the pattern
 * (style 100) drawn with the given styles.
 */
public class LockView extends FrameLayout {
    private final ImageView appIcon;
    private final TextView title;
    private final View styleLayout;
    private final NumberPasswordView numberPasswordView;
    private final NumberLockView numberLockView;
    private final PatternLockView patternLockView;
    private boolean numberStyleShown;
    private NumberStyle numberStyle;
    private SourceLoader sourceLoader;

    public LockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.pu_lock_view, this);
        appIcon = findViewById(R.id.pu_lock_app_icon);
        title = findViewById(R.id.pu_lock_title);
        styleLayout = findViewById(R.id.pu_lock_style_layout);
        numberPasswordView = findViewById(R.id.pu_lock_number_password);
        numberLockView = findViewById(R.id.pu_lock_number_lock);
        patternLockView = findViewById(R.id.pu_lock_pattern_lock);
        addOnLayoutChangeListener(new LockWidthChangeListener(this));
    }

    /**
     * @param style        200 shows the number pad, 100 the pattern
     * @param passwordMode 3000 gives six digits, anything else four
     */
    public void setupLock(String titleText, int style, int passwordMode, SourceLoader loader, NumberStyle provider) {
        title.setText(titleText);
        numberStyleShown = style == 200;
        numberStyle = provider;
        sourceLoader = loader;
        int count = passwordMode == 3000 ? 6 : 4;
        numberLockView.setNumberPasswordCount(count);
        numberLockView.setNumberStyle(provider);
        numberPasswordView.setNumberPasswordCount(count);
        numberPasswordView.setNumberStyle(provider);
        patternLockView.setPatternStyle(loader);
        numberPasswordView.setVisibility(numberStyleShown ? VISIBLE : INVISIBLE);
        numberLockView.setVisibility(numberStyleShown ? VISIBLE : GONE);
        patternLockView.setVisibility(numberStyleShown ? GONE : VISIBLE);
        if (provider != null) {
            title.setTextColor(provider.getTextColor());
        }
    }

    public void setAppIcon(Drawable drawable) {
        appIcon.setImageDrawable(drawable);
    }

    public void setStyleLayoutVisibility(int visibility) {
        styleLayout.setVisibility(visibility);
    }

    public void setEnabledPro(boolean enabled) {
        numberLockView.setEnabledPro(enabled);
        patternLockView.setTouchEnable(enabled);
    }

    public void setNumberEnableAndClickable(boolean enabled) {
        numberLockView.setEnableAndClickable(enabled);
    }

    /** Redraws the keys, the input dots and the pattern with their styles. */
    public void refresh() {
        numberLockView.refreshDigits();
        numberPasswordView.refreshStyle();
        numberPasswordView.resetIndicators();
        patternLockView.invalidate();
    }

    /** Whether the shown style is meant for a dark background (light content). */
    public boolean isDarkStyle() {
        String depth = numberStyleShown
                ? (numberStyle == null ? null : numberStyle.getColorDepth())
                : (sourceLoader == null ? null : sourceLoader.getColorDepth());
        return !"light".equals(depth);
    }

    public void refreshLayout() {
        requestLayout();
    }
}
