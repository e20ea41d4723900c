/*
 * Shared static styling values and theme-dependent drawables for the dialogs, plus sizing helpers
 * derived from the screen. Every lookup resolves against the application context from
 * AppContextHolder, so no activity is needed. The static fields are public and mutable, so a
 * change made anywhere is seen by every later reader.
 */
package app.dialog;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;

import androidx.appcompat.content.res.AppCompatResources;

import com.prisario.gallery.base.BaseActivity;

import app.gallery.action.MenuBuilder;
import app.ids.AdFormat;
import applocker.password.safe.fingerprint.locker.R;
import util.AppContextHolder;
import util.ScreenUtil;

public class DialogResources {
    public static int gravity = Gravity.CENTER;
    public static int titleColor = AdFormat.colorTextPrimary;
    public static int messageColor = AdFormat.colorTextSecondary;
    public static int defaultTextColor = AdFormat.colorTextPrimary;
    public static int secondaryTextColor = AdFormat.colorTextSecondary;
    public static int dividerColor = AdFormat.colorDivider;
    public static int accentColor = AdFormat.colorAccent;
    public static int itemHeight = 80;
    public static int backgroundColor = Color.WHITE;
    public static int tintColor = 0xFF242527;
    public static float textSize = 24.0f;

    /**
     * True selects the light selector resource and false the alternate one; the Themed dialog
     * subclasses use the result as their background.
     */
    public static Drawable getSelectorDrawable(boolean lightTheme) {
        return lightTheme
                ? AppCompatResources.getDrawable(AppContextHolder.getInstance().getApplication().getApplicationContext(), AdFormat.iconSelector)
                : AppCompatResources.getDrawable(AppContextHolder.getInstance().getApplication().getApplicationContext(), AdFormat.iconSelectorAlt);
    }

    /**
     * Makes the same light or alternate choice for the toggle drawable, which SortOptionsDialog
     * uses as its background.
     */
    public static Drawable getToggleDrawable(boolean lightTheme) {
        return lightTheme
                ? AppCompatResources.getDrawable(AppContextHolder.getInstance().getApplication().getApplicationContext(), AdFormat.iconToggle)
                : AppCompatResources.getDrawable(AppContextHolder.getInstance().getApplication().getApplicationContext(), AdFormat.iconToggleAlt);
    }

    /**
     * Popup background for a theme style (ColorTheme.getStyle: 1 dark, otherwise light).
     */
    public static Drawable getPopupBackground(int style) {
        // Any style other than 1, including 0 or an unknown value, gets the light popup
        // background.
        return AppCompatResources.getDrawable(AppContextHolder.getInstance().getApplication().getApplicationContext(),
                style == 1 ? R.drawable.c_bg_popup_dark : R.drawable.bg_popup_window);
    }

    /**
     * Bottom dialog background for a theme style (1 dark, otherwise light).
     */
    public static Drawable getDialogBackground(int style) {
        return AppCompatResources.getDrawable(AppContextHolder.getInstance().getApplication().getApplicationContext(),
                style == 1 ? R.drawable.c_bg_dialog_dark : R.drawable.c_bg_dialog_light);
    }

    /**
     * Tall dialogs are capped at 70% of the screen height.
     */
    public static int getDialogMaxHeight() {
        // On a screen 2000 pixels high this gives 1400; the cast drops any fraction.
        return (int) (0.7f * ScreenUtil.getScreenHeight(AppContextHolder.getInstance().getApplication().getApplicationContext()));
    }

    public static int getDialogWidth() {
        // The width is 80% of the screen width, truncated, so a 1080-pixel-wide screen yields 864.
        return (int) (0.8f * ScreenUtil.getScreenWidth(AppContextHolder.getInstance().getApplication().getApplicationContext()));
    }

    public static void showFromActivity(BaseActivity activity) {
        // Delegates to MenuBuilder; AutoDismissDialog calls this after it closes itself.
        MenuBuilder.show(activity);
    }
}
