package com.prisario.gallery.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import applocker.password.safe.fingerprint.locker.R;

import com.prisario.gallery.module.theme.view.ColorTextView;

import theme.ColorTheme;
import theme.ThemeManager;

/**
 * Screen top bar: a status-bar spacer (child 0) and a toolbar with a back arrow and a title
 * (child 1), coloured by the current theme.
 */
public class CustomToolbarLayout extends LinearLayout {
    private final Toolbar toolbar;
    private final ColorTextView title;

    public CustomToolbarLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomToolbarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        inflate(context, R.layout.layout_custom_toolbar, this);
        toolbar = findViewById(R.id.toolbar);
        title = findViewById(R.id.title_name);
    }

    /** Title, back arrow (back press of the activity) and the current theme. */
    public void setup(Activity activity, int titleRes) {
        title.setText(titleRes);
        toolbar.setNavigationIcon(R.drawable.vector_back_white);
        toolbar.setNavigationOnClickListener(v -> activity.onBackPressed());
        applyTheme(ThemeManager.getInstance().getCurrentTheme());
    }

    public void applyTheme(ColorTheme theme) {
        if (theme == null) {
            return;
        }
        setBackgroundColor(theme.getPrimaryColor());
        int color = theme.getTextColor();
        title.setThemeColor(color);
        Drawable navigation = toolbar.getNavigationIcon();
        if (navigation != null) {
            navigation.mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }
}
