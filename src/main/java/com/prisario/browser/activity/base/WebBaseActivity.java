package com.prisario.browser.activity.base;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.WindowManager;

import com.android.ijoysoftlib.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import app.browser.ui2.Prefs;
import theme.ThemeManager;

/**
 * Base of the browser screens: sets the layout from getLayoutId, runs the init hooks, applies the
 * theme once init is finished, handles full screen and splits permission results.
 */
public abstract class WebBaseActivity extends BaseActivity {

    protected boolean fullScreen;
    private boolean initFinished;

    protected abstract int getLayoutId();

    /**
     * Runs before the activity is created. Returns whether the screen handled its start itself.
     */
    public boolean onPreCreate() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        onPreCreate();
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // Subclasses override one of the three hooks; each runs once.
        initView(savedInstanceState);
        initViews(savedInstanceState);
        onInitViews(savedInstanceState);
        onPostCreate();
        finishInit();
    }

    protected void initView(Bundle savedInstanceState) {
    }

    protected void initViews(Bundle savedInstanceState) {
    }

    protected void onInitViews(Bundle savedInstanceState) {
    }

    /**
     * Called once the views are set up.
     */
    public void onPostCreate() {
    }

    /**
     * Applies the stored full-screen choice.
     */
    public void setupAfterInit() {
        setFullScreenMode(Prefs.getInstance().getBoolean("prisario_is_full_sceen", false));
    }

    /**
     * Applies the theme the first time it is called; later calls do nothing.
     */
    public void finishInit() {
        if (!initFinished) {
            initFinished = true;
            onThemeChanged();
        }
    }

    public void applyTheme() {
        getWindow().getDecorView().setBackgroundColor(ThemeManager.getInstance().getBackgroundColor());
        ThemeManager.getInstance().applyTheme(findViewById(android.R.id.content));
    }

    public void onThemeChanged() {
        applyTheme();
    }

    public void setFullScreenMode(boolean fullscreen) {
        onFullscreenChanged(fullscreen);
    }

    public void onFullscreenChanged(boolean fullscreen) {
        fullScreen = fullscreen;
        if (fullscreen) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    public void onPermissionsDenied(int requestCode, List<String> perms) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            (grantResults[i] == PackageManager.PERMISSION_GRANTED ? granted : denied).add(permissions[i]);
        }
        if (!granted.isEmpty()) {
            onPermissionsGranted(requestCode, granted);
        }
        if (!denied.isEmpty()) {
            onPermissionsDenied(requestCode, denied);
        }
    }
}
