package com.android.ijoysoftlib.base;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Root activity of the browser screens.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Height of the system status bar in pixels, 0 when the system does not define it.
     */
    public static int getStatusBarHeight(Context context) {
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }
}
