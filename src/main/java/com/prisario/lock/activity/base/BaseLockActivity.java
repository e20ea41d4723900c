/*
 * Shared behaviour for the app's lock-protected activities: it wraps the context for the chosen
 * language, sizes a top margin view to the status bar or display cutout, works around translucent
 * windows on API 26, and checks on each resume whether to launch LockActivity. The static
 * sTopInset is shared by all instances. applyTopMargin reads it, and while it is still -1 on API
 * 28+ it posts applyDisplayCutoutInset to measure the cutout 500 ms later. onStart, window focus
 * changes and startActivityForResult update resumeLockState, which onResume then consults through
 * showLockIfNeeded.
 */
package com.prisario.lock.activity.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.DisplayCutout;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;

import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.lock.activity.LockActivity;
import com.lb.library.permission.PermissionSettingsDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

import app.core.AppLockManager;
import app.core.LockScreenManager;

import util.AppContextHolder;
import util.DensityUtils;
import util.MainHandler;
import util.OrientationHelper;
import util.ScreenUtil;

import app.util.AppHelper;
import app.util.LockDialogs;
import app.util.ResumeLockState;

import app.menu.ui.BasicMenuStyle;
import app.menu.ui.MenuStyle;

import app.dialog.DialogFactory;
import app.dialog3.DialogBuilder;
import app.language.LanguageHelper;
import app.permission.PermissionDialogs;

public abstract class BaseLockActivity extends BaseGalleryActivity {
    /**
     * -1 means no cutout measurement has happened yet. -2 means the cutout was measured and is not
     * taller than the status bar plus 3dp. A positive value is the cutout's safe top inset in
     * pixels. Both negative values make getTopInset fall back to the status bar height.
     */
    public static int sTopInset = -1;
    /**
     * Only the static accessors below read and write this flag; nothing else in this class changes
     * it.
     */
    public static boolean fullScreenFlag;
    /**
     * Updated in onStart, onWindowFocusChanged and startActivityForResult, and consulted by
     * showLockIfNeeded to decide whether a resume must show the lock screen.
     */
    protected final ResumeLockState resumeLockState = new ResumeLockState();

    /**
     * Uses reflection to overwrite the orientation in this activity's own ActivityInfo with
     * UNSPECIFIED, so the declared orientation no longer applies to this instance. Any reflection
     * failure is swallowed and leaves the orientation unchanged.
     */
    private void resetScreenOrientation() {
        try {
            Field mActivityInfo = Activity.class.getDeclaredField("mActivityInfo");
            mActivityInfo.setAccessible(true);
            ActivityInfo ai = (ActivityInfo) mActivityInfo.get(this);
            ai.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            mActivityInfo.setAccessible(false);
        } catch (Exception e) {
            // no op
        }
    }

    /**
     * For example, sTopInset of -2 or -1 yields the status bar height, while a stored 100 yields
     * 100.
     */
    public static int getTopInset(Context context) {
        return sTopInset <= 0 ? ScreenUtil.getStatusBarHeight(context) : sTopInset;
    }

    public static boolean isFullScreenFlag() {
        return fullScreenFlag;
    }

    /**
     * Reads the window style attributes through the internal Window styleable array and passes
     * them to the hidden ActivityInfo.isTranslucentOrFloating check. Any reflection failure
     * returns false, and the TypedArray is recycled in finally once it has been obtained.
     */
    private boolean isTranslucentActivity() {
        TypedArray ta = null;
        try {
            Field R_styleable_Window = Class.forName("com.android.internal.R$styleable").getField("Window");
            ta = this.obtainStyledAttributes((int[]) R_styleable_Window.get(null));
            Method isTranslucentOrFloating = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
            isTranslucentOrFloating.setAccessible(true);

            boolean accessible = (Boolean) isTranslucentOrFloating.invoke(null, ta);

            isTranslucentOrFloating.setAccessible(false);
            return accessible;
        } catch (Exception e) {
            return false;
        } finally {
            if (ta != null) {
                ta.recycle();
            }
        }
    }

    /**
     * Stores the cutout inset only when it exceeds the status bar height plus 3dp, then reapplies
     * the margin. For example, with a 72px status bar and 3dp converting to 9px, the threshold is
     * 81: an inset of 100 is stored and applied, while 80 sets -2. Null insets or a null cutout
     * leave sTopInset at -1.
     */
    private static void applyDisplayCutoutInset(View rootView, Context context) {
        WindowInsets windowInsets = rootView.getRootWindowInsets();
        if (windowInsets != null) {
            DisplayCutout displayCutout = windowInsets.getDisplayCutout();
            if (displayCutout != null) {
                int safeInsetTop = displayCutout.getSafeInsetTop();
                int cutoutMinTop = ScreenUtil.getStatusBarHeight(context) + DensityUtils.dp2px(context, 3.0f);
                if (safeInsetTop > cutoutMinTop) {
                    sTopInset = displayCutout.getSafeInsetTop();
                    applyTopMargin(context, rootView);
                } else {
                    sTopInset = -2;
                }
            }
        }
    }

    /**
     * Sets the height of the view with id action_bar_margin_top to getTopInset. The id is looked
     * up by name, so a layout without it, or without that view, is left untouched.
     */
    public static void applyTopMargin(Context context, View rootView) {
        if (rootView == null) {
            return;
        }
        int actionBarMarginId = context.getResources().getIdentifier("action_bar_margin_top", "id", context.getPackageName());
        if (actionBarMarginId > 0) {
            View marginBar = rootView.findViewById(actionBarMarginId);
            if (marginBar != null) {
                ViewGroup.LayoutParams lps = marginBar.getLayoutParams();
                if (lps == null) {
                    lps = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
                }
                lps.height = getTopInset(context);
                marginBar.setLayoutParams(lps);
            }
        }
        // While no measurement exists on API 28+, a cutout read is scheduled 500 ms later, once
        // the view can report insets. Once that read stores -2 or a positive value, later calls
        // stop posting.
        if (Build.VERSION.SDK_INT >= 28 && sTopInset == -1) {
            MainHandler.getInstance().postDelayed(() -> applyDisplayCutoutInset(rootView, context), 500);
        }
    }

    public static void setFullScreenFlag(boolean fullScreenFlag) {
        BaseLockActivity.fullScreenFlag = fullScreenFlag;
    }

    @Override
    protected void onBeforeCreate(Bundle savedInstanceState) {
        super.onBeforeCreate(savedInstanceState);
        // Translucent activities on API 26 must not keep a fixed orientation
        if (Build.VERSION.SDK_INT == 26 && isTranslucentActivity()) {
            resetScreenOrientation();
        }
    }

    @Override
    protected boolean useFullScreen() {
        return false;
    }

    /**
     * Copies the action, the data URI with its MIME type, and any EXTRA_STREAM URI from oriIntent
     * into newIntent. A null oriIntent leaves newIntent unchanged, and an empty action is not
     * copied, so newIntent keeps its own.
     */
    public void copyIntentData(Intent newIntent, Intent oriIntent) {
        if (oriIntent != null) {
            if (!TextUtils.isEmpty(oriIntent.getAction())) {
                newIntent.setAction(oriIntent.getAction());
            }
            // setDataAndType is needed because Intent.setData and Intent.setType each clear the
            // other field.
            if (oriIntent.getData() != null) {
                newIntent.setDataAndType(oriIntent.getData(), oriIntent.getType());
            } else {
                newIntent.setType(oriIntent.getType());
            }
            Uri uri = oriIntent.getParcelableExtra(Intent.EXTRA_STREAM);
            if (uri != null) {
                newIntent.putExtra(Intent.EXTRA_STREAM, uri);
            }
        }
    }

    @Override
    protected boolean isPermissionRequestEnabled() {
        return false;
    }

    @Override
    protected boolean interceptBeforeSetContent(Bundle savedInstanceState) {
        return false;
    }

    public void setupWindow() {
        AppHelper.applyStatusBar(this);
    }

    /**
     * Returns early when LockActivity is already on top, so a second lock screen is not stacked
     * over the first. When a lock is required, it starts only if app locking is enabled and a
     * password exists. Otherwise the screen-locked state is cleared.
     */
    public void showLockIfNeeded() {
        if (AppContextHolder.getInstance().getTopActivity() instanceof LockActivity) {
            return;
        }
        if (resumeLockState.isLockRequired()) {
            if (AppLockManager.getInstance().isEnabled() && LockScreenManager.hasPassword()) {
                LockActivity.startLockScreen(this);
            }
        } else {
            AppLockManager.getInstance().setScreenLocked(false);
        }
    }

    /**
     * Wraps the base context so every resource lookup in the activity uses the app's chosen
     * language.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LanguageHelper.wrapContext(newBase));
    }

    /**
     * Shows a dialog that offers to reopen permission settings, carrying requestCode into it. The
     * alternate layout flag selects a menu style in mode 2 with selected and highlighted set. The
     * storage message and icon are filled into builderParams before show.
     */
    @Override
    public void onPermissionsDenied(final int requestCode, List<String> perms) {
        MenuStyle menuStyle;
        if (LockDialogs.isAlternateLayout) {
            menuStyle = new BasicMenuStyle(this, true).setMode(2).setSelected(true).setHighlighted(true);
        } else {
            menuStyle = new BasicMenuStyle(this, true);
        }
        DialogBuilder.DialogParams builderParams = DialogFactory.create(this, menuStyle);
        final PermissionSettingsDialog helper = new PermissionSettingsDialog.Builder(this)
                .setDialogParams(builderParams).setRequestCode(requestCode).build();
        builderParams.message = getResources()
                .getString(applocker.password.safe.fingerprint.locker.R.string.permission_storage_ask_again);

        PermissionDialogs.setup(this, builderParams, menuStyle,
                applocker.password.safe.fingerprint.locker.R.drawable.ic_dialog_permission_storage);
        helper.show();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LanguageHelper.updateActivityConfiguration(this, newConfig);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LanguageHelper.onActivityDestroyed(this);
    }

    /**
     * LanguageHelper is told of the resume before super.onResume. The lock check and the system
     * bar update run after it.
     */
    @Override
    protected void onResume() {
        LanguageHelper.onActivityResumed(this);
        super.onResume();
        showLockIfNeeded();
        updateSystemBarVisibility();
    }

    /**
     * Marks that the next resume must evaluate locking; onStart always precedes onResume, so
     * showLockIfNeeded sees this mark.
     */
    @Override
    protected void onStart() {
        super.onStart();
        resumeLockState.markNeedsCheck();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        resumeLockState.onFocusChanged(hasFocus);
    }

    /**
     * Applies orientation, status bar styling and the top margin to the bound root view.
     * BaseLockResourceEntityActivity calls this before restoring its fields.
     */
    @Override
    protected void bindView(View view, Bundle savedInstanceState) {
        OrientationHelper.apply(this);
        setupWindow();
        applyTopMargin(this, view);
    }

    /**
     * On API 26, translucent activities ignore orientation requests, matching the reset done in
     * onBeforeCreate. All other cases pass through to the platform.
     */
    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        if (Build.VERSION.SDK_INT == 26 && isTranslucentActivity()) {
            return;
        }
        super.setRequestedOrientation(requestedOrientation);
    }

    /**
     * Each launched intent, with its request code and options, is reported to resumeLockState
     * after the launch call.
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        super.startActivityForResult(intent, requestCode, options);
        resumeLockState.resetOnActivityStart(intent, requestCode, options);
    }
}
