package com.prisario.base.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Root of the app's screens. onCreate runs the hooks in this order: onBeforeCreate (before the
 * framework's onCreate), onPreCreate, onPrepare (true = the screen handled its start, nothing more
 * runs), onInitWindow (when isInitEnabled), interceptBeforeSetContent (true = no content), the
 * content from createContentView (by default the layout of getLayoutId, 0 = none), onContentSet,
 * bindView, initViews and at last onPostCreated.
 */
public abstract class BActivity extends AppCompatActivity {
    /** The content view from createContentView, null when the screen has none. */
    protected View rootView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        onBeforeCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
        onPreCreate(savedInstanceState);
        if (onPrepare(savedInstanceState)) {
            return;
        }
        if (isInitEnabled()) {
            onInitWindow();
        }
        if (!interceptBeforeSetContent(savedInstanceState)) {
            rootView = createContentView();
            if (rootView != null) {
                setContentView(rootView);
            }
            onContentSet();
            bindView(rootView, savedInstanceState);
            initViews(rootView, savedInstanceState);
        }
        onPostCreated(savedInstanceState);
    }

    /** Runs before the framework's onCreate (window and orientation fixes). */
    protected void onBeforeCreate(Bundle savedInstanceState) {
    }

    /** Runs right after the framework's onCreate. */
    protected void onPreCreate(Bundle savedInstanceState) {
    }

    /** Returns true when the screen has handled its start itself (for example finished). */
    protected boolean onPrepare(Bundle savedInstanceState) {
        return false;
    }

    protected boolean isInitEnabled() {
        return true;
    }

    /** Window setup that must happen before the content is set. */
    protected void onInitWindow() {
        if (!hasToolbar()) {
            supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        if (useFullScreen()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /** False for screens that draw their own top area (no title bar). */
    protected boolean hasToolbar() {
        return true;
    }

    protected boolean useFullScreen() {
        return false;
    }

    /** Returns true to skip the layout and the view hooks. */
    protected boolean interceptBeforeSetContent(Bundle savedInstanceState) {
        return false;
    }

    /** The screen's layout; 0 inflates nothing. */
    protected int getLayoutId() {
        return 0;
    }

    /** Builds the content view; by default inflates getLayoutId (null when it is 0). */
    protected View createContentView() {
        int layoutId = getLayoutId();
        return layoutId == 0 ? null : getLayoutInflater().inflate(layoutId, null);
    }

    /** Called once the content view is set (rootView may be null). */
    protected void onContentSet() {
    }

    /** Reads the screen's data (intent extras, saved state) before the views are set up. */
    protected void bindView(View view, Bundle savedInstanceState) {
    }

    /** Sets up the views of rootView. */
    protected void initViews(View rootView, Bundle savedInstanceState) {
    }

    protected void onPostCreated(Bundle savedInstanceState) {
    }

    protected boolean isThemeSupported() {
        return false;
    }
}
