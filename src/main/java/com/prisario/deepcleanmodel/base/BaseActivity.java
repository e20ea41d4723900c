/*
 * Base Android activity that routes its context, configuration changes and lifecycle through
 * LanguageHelper and tints the status bar. It registers with ActivityRegistry when its window is
 * set up and unregisters on destroy. When ModeHelper reports mode 0 it hides the navigation bar in
 * sticky immersive mode. As a Runnable, run is meant for a worker thread: it posts onLoadStart to
 * the UI thread, calls loadInBackground on the calling thread, then posts onDataLoaded with the
 * result. Subclasses customise it through isFullScreen, getBarColor, loadInBackground and the two
 * load callbacks.
 */
package com.prisario.deepcleanmodel.base;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatDelegate;

import com.prisario.base.activity.BActivity;

import i6.ModeHelper;
import util.StatusBarHelper;
import p6.ActivityRegistry;
import app.language.LanguageHelper;
import app.window.WindowHost;
import v5.ColorRes;
import permissions.PermissionChecker;

public abstract class BaseActivity extends BActivity implements Runnable, WindowHost {

    static {
        // Runs once when the class loads, before any instance exists, so that AppCompat can
        // inflate vector drawables referenced from resources.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Starts true, is cleared in onInitWindow, and is set again by finish or onDestroy;
     * isDestroyed reports this flag instead of the platform's own state.
     */
    private boolean destroyed = true;

    @Override
    public boolean isWindowVisible() {
        // Immersive navigation hiding in onInitWindow and onWindowFocusChanged applies only when
        // this returns true, which happens only when the mode is 0.
        return ModeHelper.getMode(this) == 0;
    }

    public int getBarColor() {
        return getResources().getColor(ColorRes.barColor);
    }

    public boolean isFullScreen() {
        return false;
    }

    protected Object loadInBackground() {
        return null;
    }

    @Override
    public boolean isImmersiveEnabled() {
        return false;
    }

    protected void onDataLoaded(Object data) {
    }

    protected void onLoadStart() {
    }

    public void applyStatusBarColor() {
        // The third argument is false only when the mode is 2, and true for every other mode.
        StatusBarHelper.setColor(this, getBarColor(), ModeHelper.getMode(this) != 2);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The wrapping happens before the base context is attached, so every resource this
        // activity resolves goes through the context that LanguageHelper returns.
        super.attachBaseContext(LanguageHelper.wrapContext(newBase));
    }

    @Override
    public void finish() {
        super.finish();
        destroyed = true;
    }

    @Override
    public boolean isDestroyed() {
        return this.destroyed;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // LanguageHelper receives the new configuration before the superclass handles it.
        LanguageHelper.updateActivityConfiguration(this, newConfig);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onDestroy() {
        // The activity leaves the registry before super.onDestroy runs.
        ActivityRegistry.getInstance().unregister(this);
        destroyed = true;
        LanguageHelper.onActivityDestroyed(this);
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The results are forwarded to PermissionChecker together with this activity, after the
        // framework has handled them.
        PermissionChecker.onPermissionResult(requestCode, permissions, grantResults, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LanguageHelper.onActivityResumed(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Focus is regained after dialogs or app switches, and those events can clear these flags.
        // Reapplying them on each focus gain keeps the navigation bar hidden. With sticky
        // immersive mode, a swipe shows the bars only for a moment.
        if (hasFocus && isWindowVisible()) {
            View decorView = getWindow().getDecorView();
            int uiOptions = decorView.getSystemUiVisibility();
            uiOptions |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            uiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    @Override
    public void setSystemUiState(int uiState) {
        // no-op
    }

    @Override
    public void run() {
        // Each runOnUiThread post is queued while the worker thread carries on, so onLoadStart may
        // run at the same time as loadInBackground. onDataLoaded always comes after both.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onLoadStart();
            }
        });
        // This call runs on whatever thread called run, and on the UI thread it would block
        // drawing. The default implementation returns null, so onDataLoaded receives null unless
        // loadInBackground is overridden.
        final Object data = loadInBackground();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onDataLoaded(data);
            }
        });
    }

    @Override
    protected boolean onPrepare(Bundle savedInstanceState) {
        LanguageHelper.onActivityCreated(this, savedInstanceState);
        return false;
    }

    @Override
    protected boolean isInitEnabled() {
        return true;
    }

    @Override
    protected void onInitWindow() {
        super.onInitWindow();
        // requestWindowFeature works only before content is added to the window, so this hook must
        // run before setContentView.
        if (isFullScreen()) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // The activity is marked live and registered here, after the window flags are set. The
        // later onDestroy undoes both steps.
        destroyed = false;
        ActivityRegistry.getInstance().register(this);
        applyStatusBarColor();
        if (isWindowVisible()) {
            View decorView = getWindow().getDecorView();
            int uiOptions = decorView.getSystemUiVisibility();
            uiOptions |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            uiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }
}
