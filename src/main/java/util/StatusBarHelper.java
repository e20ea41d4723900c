package util;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.view.WindowInsetsControllerCompat;

/**
 * Status bar and navigation bar colours and icon styles. "light" means a light bar with dark
 * icons.
 */
public final class StatusBarHelper {

    private StatusBarHelper() {
    }

    /** Lets the window draw its own bar backgrounds, so the bar colours can be set. */
    public static void setup(Activity activity) {
        prepare(activity.getWindow());
    }

    public static void setupSystemBars(Activity activity) {
        setup(activity);
    }

    private static void prepare(Window window) {
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
    }

    private static WindowInsetsControllerCompat controller(Window window) {
        return new WindowInsetsControllerCompat(window, window.getDecorView());
    }

    public static void setLightStatusBar(Activity activity, boolean light) {
        controller(activity.getWindow()).setAppearanceLightStatusBars(light);
    }

    public static void setLightMode(Activity activity, boolean light) {
        setLightStatusBar(activity, light);
    }

    public static void setStatusBarColor(Window window, int color, boolean light) {
        prepare(window);
        window.setStatusBarColor(color);
        controller(window).setAppearanceLightStatusBars(light);
    }

    public static void setStatusBarColor(Activity activity, int color, boolean light) {
        setStatusBarColor(activity.getWindow(), color, light);
    }

    public static void setColor(Activity activity, int color, boolean light) {
        setStatusBarColor(activity, color, light);
    }

    public static void setNavigationBarColor(Window window, int color, boolean light) {
        prepare(window);
        window.setNavigationBarColor(color);
        controller(window).setAppearanceLightNavigationBars(light);
    }

    public static void setNavigationBarColor(Activity activity, int color, boolean light) {
        setNavigationBarColor(activity.getWindow(), color, light);
    }

    /** A transparent status bar with the window's background under it. */
    public static void applyStatusBar(Activity activity, boolean light) {
        setStatusBarColor(activity, Color.TRANSPARENT, light);
    }

    /** A transparent status bar with the content laid out under it. */
    public static void makeTransparent(Window window) {
        prepare(window);
        window.setStatusBarColor(Color.TRANSPARENT);
        View decorView = window.getDecorView();
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    public static void makeStatusBarTransparent(Activity activity) {
        makeTransparent(activity.getWindow());
    }

    public static void setTranslucent(Window window) {
        makeTransparent(window);
    }

    public static void hideStatusBar(Window window) {
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Both bars at once. A transparent navigation bar lets the content run under it (the given
     * navigation colour is then not used).
     */
    public static void setSystemBars(Window window, boolean lightStatusBar, int statusBarColor,
                                     boolean lightNavigationBar, boolean transparentNavigationBar,
                                     int navigationBarColor) {
        setStatusBarColor(window, statusBarColor, lightStatusBar);
        if (transparentNavigationBar) {
            setNavigationBarColor(window, Color.TRANSPARENT, lightNavigationBar);
            View decorView = window.getDecorView();
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        } else {
            setNavigationBarColor(window, navigationBarColor, lightNavigationBar);
        }
    }

    public static void setupWindow(Window window, boolean lightStatusBar, int statusBarColor,
                                   boolean lightNavigationBar, boolean transparentNavigationBar,
                                   int navigationBarColor) {
        setSystemBars(window, lightStatusBar, statusBarColor, lightNavigationBar, transparentNavigationBar, navigationBarColor);
    }

    public static void applySystemBarStyle(Window window, boolean lightStatusBar, int statusBarColor,
                                           boolean lightNavigationBar, boolean transparentNavigationBar,
                                           int navigationBarColor) {
        setSystemBars(window, lightStatusBar, statusBarColor, lightNavigationBar, transparentNavigationBar, navigationBarColor);
    }

    public static void setStatusBar(Activity activity, boolean lightStatusBar, int statusBarColor,
                                    boolean lightNavigationBar, boolean transparentNavigationBar,
                                    int navigationBarColor) {
        setSystemBars(activity.getWindow(), lightStatusBar, statusBarColor, lightNavigationBar, transparentNavigationBar, navigationBarColor);
    }

    /** Makes a placeholder view as tall as the status bar. */
    public static void fitStatusBarView(View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = ScreenUtil.getStatusBarHeight(view.getContext());
        view.setLayoutParams(params);
    }

    /** Pads the view's top by the status bar height. */
    public static void applyStatusBarPadding(View view) {
        view.setPadding(view.getPaddingLeft(), ScreenUtil.getStatusBarHeight(view.getContext()),
                view.getPaddingRight(), view.getPaddingBottom());
    }
}
