/*
 * Builds a dialog from a DialogConfig, either as a bottom sheet or as a centered panel, and keeps
 * every live instance in a static map keyed by its tag. The constructor requests window features,
 * styles and sizes the window, and inflates one of two layouts. It then asks the subclass for its
 * content view, places that view in bottomFrame and wires up cancel and touch handling. Static
 * helpers close every dialog, the dialogs of one activity, or the dialog with one tag. dismiss()
 * takes the dialog out of the map and, for a hideable sheet, first animates it to hidden.
 */
package app.dialog3;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.lb.library.dialog.CommonContainerLayout;
import com.lb.library.view.InterceptTouchCoordinatorLayout;

import app.compat.WindowFlags;

import java.util.HashMap;
import java.util.Map;

import common.DialogIds;
import common.DialogLayouts;
import common.DialogStyles;
import util.ListUtils;
import util.ScreenUtil;
import util.StatusBarHelper;
import util.LayoutUtils;
import util.Logger;

import listener.OnConfigurationChangeListener;

/**
 * Implements OnConfigurationChangeListener so containerLayout can pass configuration changes on to
 * onConfigurationChanged.
 */
public abstract class CommonBaseDialog extends Dialog implements OnConfigurationChangeListener {
    protected final CommonContainerLayout containerLayout;
    protected final InterceptTouchCoordinatorLayout coordinatorLayout;
    protected final FrameLayout contentFrame;
    protected final FrameLayout bottomFrame;
    /**
     * Stays null unless both useBottomFrame and bottomSheet are set, because only setupBottomSheet
     * creates it; every use of it here checks for null first.
     */
    protected BottomSheetBehavior<FrameLayout> bottomSheetBehavior;
    protected DialogConfig config;
    protected boolean cancelable;
    /**
     * Key of this dialog in dialogs, taken once from config.getDialogTag in the constructor.
     */
    protected String tag;
    protected View contentView;
    /**
     * Registry of live dialogs by tag. A new dialog whose tag equals an existing key replaces that
     * entry without dismissing the older dialog.
     */
    protected static final Map<String, CommonBaseDialog> dialogs = new HashMap<>();
    /**
     * Turns a swipe or a programmatic hide into a real dismissal: reaching STATE_HIDDEN calls
     * dismiss(). It is registered only while the dialog is attached to its window.
     */
    protected final BottomSheetBehavior.BottomSheetCallback bottomSheetCallback =
            new BottomSheetBehavior.BottomSheetCallback() {
                @Override
                public void onSlide(View bottomSheet, float slideOffset) {
                }

                @Override
                public void onStateChanged(View bottomSheet, int newState) {
                    if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                        dismiss();
                    }
                }
            };

    /**
     * Dismisses every registered dialog and empties the registry. The dismissing flag is raised
     * first so each dismiss() skips its own dialogs.remove(tag) while removeIf walks the same map.
     * The predicate returns true even when dismiss throws, so a failing dialog is still dropped,
     * and the finally block lowers the flag on any exit.
     */
    public static void dismissAll() {
        if (dialogs.isEmpty()) {
            return;
        }
        try {
            dismissing = true;
            ListUtils.removeIf(dialogs, entry -> {
                try {
                    entry.getValue().dismiss();
                } catch (Exception e) {
                    Logger.error("CommonBaseDialog", e);
                }
                return true;
            });
        } finally {
            dismissing = false;
        }
    }

    /**
     * Closes only the dialogs whose tag starts with activity.toString(). Tags are built as
     * context.toString() plus a suffix. For example, an activity string "MainActivity@1f2e"
     * matches the tag "MainActivity@1f2e" + customTag. Entries for other contexts return false and
     * stay in the map.
     */
    public static void dismissForActivity(Activity activity) {
        if (dialogs.isEmpty()) {
            return;
        }
        try {
            dismissing = true;
            String key = activity.toString();
            ListUtils.removeIf(dialogs,
                    entry -> {
                        if (entry.getKey().startsWith(key)) {
                            try {
                                entry.getValue().dismiss();
                            } catch (Exception e) {
                                Logger.error("CommonBaseDialog", e);
                            }
                            return true;
                        }
                        return false;
                    });
        } finally {
            dismissing = false;
        }
    }

    /**
     * Resolves the tag through the same getDialogTag the constructor used. Because the tag is
     * cached on first use, the config a dialog was built from gives that dialog's key even for a
     * different activity.
     */
    public static void dismissForConfig(Activity activity, DialogConfig config) {
        dismissByTag(config.getDialogTag(activity));
    }

    public static void dismissByTag(String tag) {
        if (dialogs.isEmpty()) {
            return;
        }
        // Removing the entry before dismissing makes the dialog's own dialogs.remove(tag) a no-op,
        // so no dismissing flag is needed here.
        CommonBaseDialog dialog = dialogs.remove(tag);
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                Logger.error("CommonBaseDialog", e);
            }
        }
    }

    public CommonBaseDialog(Context context, DialogConfig config) {
        // A defaultStyle of 0 falls back to DialogStyles.defaultTheme.
        super(context, config.defaultStyle == 0 ? DialogStyles.defaultTheme : config.defaultStyle);
        this.config = config;
        tag = config.getDialogTag(context);
        // Registered before the window and views are set up; getDialogTag returns the cached value
        // here, so this key equals tag.
        dialogs.put(this.config.getDialogTag(context), this);
        this.cancelable = ScreenUtil.isLandscape(context);
        Window window = getWindow();
        if (window != null) {
            // Features must be requested before setContentView adds content, because
            // Window.requestFeature throws once content exists; this order has to stay.
            requestWindowFeatures(window);
            applyWindowStyle(window);
            applyLayoutParams(window);
        }

        // The layout depends on bottomSheet, while the setup path below depends on useBottomFrame.
        // Both layouts must provide all four ids looked up next, since each found view is used
        // without a null check.
        int layout = this.config.bottomSheet ? DialogLayouts.bottomSheet : DialogLayouts.centerDialog;
        setContentView(layout);
        // Find views
        contentFrame = findViewById(DialogIds.contentFrame);
        coordinatorLayout = findViewById(DialogIds.coordinatorLayout);
        // The flag is passed negated: interceptTouch true gives setInterceptTouchEvent(false).
        coordinatorLayout.setInterceptTouchEvent(!this.config.interceptTouch);
        containerLayout = findViewById(DialogIds.containerLayout);
        containerLayout.setOnConfigurationChangeListener(this);
        bottomFrame = findViewById(DialogIds.bottomFrame);

        // Runs after setContentView so the walk covers contentFrame and every ancestor reachable
        // at this point.
        disableFitsSystemWindows(contentFrame);

        // createContentView runs before either setup method because both of them add contentView
        // to bottomFrame.
        contentView = createContentView(getContext(), this.config);

        // useBottomFrame, not bottomSheet, picks the path; setupBottomSheet builds a
        // BottomSheetBehavior only when bottomSheet is also set.
        if (this.config.useBottomFrame) {
            setupBottomSheet();
        } else {
            setupCenterDialog();
        }
        // Setup listeners
        setupListeners();
    }

    /**
     * Clears fitsSystemWindows on the view and on each ancestor, stopping at the first parent that
     * is not a View, such as null on a detached root.
     */
    private void disableFitsSystemWindows(View view) {
        do {
            view.setFitsSystemWindows(false);
            ViewParent parent = view.getParent();
            if (parent instanceof View) {
                view = (View) parent;
            } else {
                view = null;
            }
        } while (view != null);
    }

    /**
     * Raised only inside dismissAll and dismissForActivity, so dismiss() leaves the map to the
     * removeIf that is iterating it. The flag is static and shared by all dialogs.
     */
    private static boolean dismissing = false;

    /**
     * Dismisses on ACTION_DOWN only when both config.cancelable and config.canceledOnTouchOutside
     * are set. It returns true for every event, so touches on the outside view never pass through.
     */
    private boolean onOutsideTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (config.cancelable && config.canceledOnTouchOutside) {
                dismiss();
            }
        }
        return true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (contentView != null && config != null) {
            if (config.width == -10) {
                int w = ScreenUtil.getConfigScreenWidth(getContext(), newConfig, 0.9f);
                if (!config.bottomSheet) {
                    Window window = getWindow();
                    if (window != null) {
                        WindowManager.LayoutParams params = window.getAttributes();
                        if (params != null) {
                            params.width = w;
                            window.setAttributes(params);
                        }
                    }
                    ViewGroup.LayoutParams lp = containerLayout.getLayoutParams();
                    if (lp != null) {
                        lp.width = w;
                        containerLayout.setLayoutParams(lp);
                    }
                } else {
                    if (config.useBottomFrame) {
                        ViewGroup.LayoutParams lp = bottomFrame.getLayoutParams();
                        if (lp != null) {
                            lp.width = w;
                            bottomFrame.setLayoutParams(lp);
                        }
                    } else {
                        ViewGroup.LayoutParams lp = containerLayout.getLayoutParams();
                        if (lp != null) {
                            lp.width = w;
                            containerLayout.setLayoutParams(lp);
                        }
                    }
                }
            }
        }
    }

    /**
     * Called from the base constructor, before any subclass field initializers run, so an
     * implementation can rely only on the context and config passed in. The returned view is added
     * to bottomFrame, which throws on a null child.
     */
    protected abstract View createContentView(Context context, DialogConfig config);

    /**
     * use bottom frame
     */
    protected void setupBottomSheet() {
        if (config.bottomSheet) {
            bottomSheetBehavior = new BottomSheetBehavior<>();
            // Hideable only when interceptTouch and cancelable are both true; that decides whether
            // dismiss() animates the sheet to STATE_HIDDEN first.
            bottomSheetBehavior.setHideable(config.interceptTouch && config.cancelable);
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            bottomSheetBehavior.setPeekHeight(Integer.MAX_VALUE);
            // With skipCollapsed on a hideable sheet, a downward drag from expanded goes straight
            // to hidden instead of stopping at the peek height.
            bottomSheetBehavior.setSkipCollapsed(true);
        }
        CoordinatorLayout.LayoutParams containerParams =
                new CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        // containerLayout spans the full width and carries the behavior; the visible width is set
        // on bottomFrame below.
        containerParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        if (config.bottomSheet) {
            containerParams.setBehavior(bottomSheetBehavior);
        }
        containerLayout.setLayoutParams(containerParams);

        // -10 resolves to the screen width with the 0.9 factor; any other value, including
        // MATCH_PARENT, is used as given.
        int w = config.width;
        if (w == -10) {
            w = ScreenUtil.getScreenWidth(getContext(), 0.9f);
        }
        FrameLayout.LayoutParams bottomParams =
                new FrameLayout.LayoutParams(w, config.height);
        bottomParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        bottomFrame.setLayoutParams(bottomParams);
        bottomFrame.addView(contentView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                , config.height));
        if (config.bottomSheet) {
            // Offers ACTION_DISMISS to accessibility services only while config.cancelable is set,
            // and performs it through dismiss() so the hide animation applies there too.
            ViewCompat.setAccessibilityDelegate(containerLayout, new AccessibilityDelegateCompat() {
                @Override
                public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                    super.onInitializeAccessibilityNodeInfo(host, info);
                    boolean hasAction = false;
                    if (config.cancelable) {
                        info.addAction(AccessibilityNodeInfoCompat.ACTION_DISMISS);
                        hasAction = true;
                    }
                    info.setDismissable(hasAction);
                }

                @Override
                public boolean performAccessibilityAction(View host, int action, Bundle args) {
                    if (action == AccessibilityNodeInfoCompat.ACTION_DISMISS) {
                        if (config.cancelable) {
                            dismiss();
                            return true;
                        }
                    }
                    return super.performAccessibilityAction(host, action, args);
                }
            });
        }
    }

    /**
     * use center dialog
     */
    @SuppressLint("ClickableViewAccessibility")
    protected void setupCenterDialog() {
        // The width is resolved the same way as for the sheet. containerLayout is centered at that
        // width, while the content fills bottomFrame's width at config.height.
        int width = config.width;
        if (width == -10) {
            width = ScreenUtil.getScreenWidth(getContext(), 0.9f);
        }
        CoordinatorLayout.LayoutParams containerParams =
                new CoordinatorLayout.LayoutParams(width,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        containerParams.gravity = Gravity.CENTER;
        containerLayout.setLayoutParams(containerParams);

        bottomFrame.addView(contentView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                , config.height));
    }

    @Override
    public void dismiss() {
        // Every exception is logged and swallowed, so callers never see a failure from here.
        try {
            // Skipped during the bulk dismiss helpers, which remove their entries themselves.
            if (!dismissing) {
                dialogs.remove(tag);
            }
            // A hideable sheet is first animated to STATE_HIDDEN. bottomSheetCallback then calls
            // dismiss() again, and only that second call tells the listener and reaches
            // super.dismiss().
            if (bottomSheetBehavior != null && bottomSheetBehavior.getState() != BottomSheetBehavior.STATE_HIDDEN && bottomSheetBehavior.isHideable()) {
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            } else {
                // The listener is told before super.dismiss() closes the window.
                if (config != null && config.onDismissListener != null) {
                    config.onDismissListener.onDismiss(this);
                }
                super.dismiss();
            }
        } catch (Exception e) {
            Logger.error("CommonBaseDialog", e);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (bottomSheetBehavior != null) {
            // Registering here and removing in onDetachedFromWindow limits the
            // hidden-state-to-dismiss path to the time the dialog is attached.
            bottomSheetBehavior.addBottomSheetCallback(bottomSheetCallback);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        if (bottomSheetBehavior != null) {
            bottomSheetBehavior.removeBottomSheetCallback(bottomSheetCallback);
        }
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Only key-up events reach onKeyListener. A true result consumes the event before Dialog's
        // own handling, such as cancelling on the back key.
        if (config != null && config.onKeyListener != null) {
            if (config.onKeyListener.onKey(this, keyCode, event)) {
                return true;
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public Bundle onSaveInstanceState() {
        // With saveInstanceState off, an empty Bundle is returned, so nothing is restored into the
        // dialog later.
        if (config != null && config.saveInstanceState) {
            return super.onSaveInstanceState();
        }
        return new Bundle();
    }

    @SuppressLint("ClickableViewAccessibility")
    protected void setupListeners() {
        // Set cancelable
        setCancelable(config.cancelable);
        setCanceledOnTouchOutside(config.canceledOnTouchOutside);
        // The outside-touch view is optional; a layout without DialogIds.outsideTouch inside
        // contentFrame gets no listener.
        View outsideView = contentFrame.findViewById(DialogIds.outsideTouch);
        if (outsideView != null) {
            outsideView.setOnTouchListener(this::onOutsideTouch);
        }
        // A clickable containerLayout consumes taps on the panel, so they do not fall through to
        // the outside view behind it.
        LayoutUtils.setClickable(containerLayout, true);
        // Without a configured background the panel falls back to white, since applyLayoutParams
        // makes the window background transparent.
        if (config.background != null) {
            containerLayout.setBackground(config.background);
        } else {
            containerLayout.setBackgroundColor(Color.WHITE);
        }

        if (config.cornerRadii != null) {
            containerLayout.setRadiusArray(config.cornerRadii);
        }
    }

    protected void applyWindowStyle(Window window) {
        // System bar colors are applied only when statusBarEnabled is set; hiding the status bar
        // does not depend on it.
        if (config.statusBarEnabled) {
            StatusBarHelper.setSystemBars(window, config.lightStatusBar,
                    config.statusBarColor, config.lightNavigationBar, config.transparentNavigationBar, config.navigationBarColor);
        }
        if (config.hideStatusBar) {
            StatusBarHelper.hideStatusBar(window);
        }
    }

    protected void requestWindowFeatures(Window window) {
        if (config.noTitle) {
            window.requestFeature(Window.FEATURE_NO_TITLE);
        }
    }

    protected void applyLayoutParams(Window window) {
        // Reads the window attributes once and writes them back once; a null attribute object
        // leaves the window untouched.
        WindowManager.LayoutParams lp = window.getAttributes();
        if (lp == null) {
            return;
        }
        // A bottom sheet's window fills the screen and the sheet positions itself inside it. A
        // centered dialog's window takes the configured size, with -10 resolved as elsewhere.
        if (config.bottomSheet) {
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        } else {
            int w = config.width;
            if (w == -10) {
                w = ScreenUtil.getScreenWidth(getContext(), 0.9f);
            }
            lp.width = w;
            lp.height = config.height;
        }
        // Dimming is always switched on; dimAmount, which is 0 unless set, controls how dark the
        // backdrop is.
        lp.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lp.dimAmount = config.dimAmount;
        // A gravity of 0 keeps the theme's value; softInputMode, cutoutMode and windowAnimations
        // below use -1 the same way.
        if (config.gravity != 0) {
            lp.gravity = config.gravity;
        }
        if (config.softInputMode != -1) {
            lp.softInputMode = config.softInputMode;
        }
        // handles cutout in P
        if (config.cutoutMode != -1 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowFlags.setCutoutMode(lp, config.cutoutMode);
        }
        window.setAttributes(lp);
        // The transparent window background leaves containerLayout's own background as the only
        // visible panel.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        if (config.windowAnimations != -1) {
            window.setWindowAnimations(config.windowAnimations);
        }
    }

    @Override
    public void show() {
        Window window = getWindow();
        if (window != null) {
            // When hideStatusBar is set, the window is non-focusable only while super.show() runs,
            // and it becomes focusable again right after so the shown dialog still takes input.
            if (config.hideStatusBar) {
                window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            }
        }
        super.show();
        if (window != null) {
            if (config.hideStatusBar) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            }
        }
        // onShowListener runs after super.show() returns.
        if (config != null && config.onShowListener != null) {
            config.onShowListener.onShow(this);
        }
    }

    /**
     * The dialog keeps a reference to this object, not a copy, and reads it again in dismiss,
     * touch, key and configuration handling. Later changes to a shared instance therefore affect
     * dialogs already built from it.
     */
    public static class DialogConfig {
        public Drawable background;
        public float[] cornerRadii;
        public boolean saveInstanceState = true;
        public boolean enableShadow;
        public boolean animated;
        public boolean bottomSheet = true;
        public boolean useBottomFrame;
        public boolean noTitle = true;
        public boolean cancelable;
        public boolean canceledOnTouchOutside;
        public boolean hideStatusBar;
        public int width;
        public int height;
        public int gravity;
        public int windowAnimations = -1;
        public int defaultStyle = DialogStyles.defaultTheme;
        public boolean statusBarEnabled;
        public int navigationBarColor;
        public boolean transparentNavigationBar;
        public boolean interceptTouch = true;
        public int statusBarColor;
        public boolean lightStatusBar;
        public boolean lightNavigationBar;
        public int softInputMode = -1;
        public float dimAmount;
        /**
         * Set on the first getDialogTag call and reused after that.
         */
        protected String cachedTag;
        public int marginTop;
        public int marginRight;
        public int marginBottom;
        public int marginLeft;
        public int cutoutMode = -1;
        public DialogInterface.OnDismissListener onDismissListener;
        public DialogInterface.OnShowListener onShowListener;
        public DialogInterface.OnKeyListener onKeyListener;
        public String customTag;

        /**
         * Fills a preset. editor true gives a full-width bottom sheet in a bottom frame with
         * themed system bars; false gives a centered dialog at width -10. Both make the dialog
         * cancelable, also by outside touch, with a 0.35 dim and wrap-content height.
         */
        void applyStyle(boolean editor) {
            background = new ColorDrawable(Color.WHITE);
            cancelable = true;
            canceledOnTouchOutside = true;
            dimAmount = .35f;
            height = ViewGroup.LayoutParams.WRAP_CONTENT;
            if (editor) {
                bottomSheet = true;
                useBottomFrame = true;
                width = ViewGroup.LayoutParams.MATCH_PARENT;
                statusBarEnabled = true;
                lightStatusBar = false;
                statusBarColor = 0;
                lightNavigationBar = true;
                navigationBarColor = 0;
                transparentNavigationBar = false;
                windowAnimations = DialogStyles.bottomSheetAnimation;
                defaultStyle = DialogStyles.bottomSheetTheme;
            } else {
                bottomSheet = false;
                width = -10;
                windowAnimations = DialogStyles.centerAnimation;
                defaultStyle = DialogStyles.defaultTheme;
            }
        }

        /**
         * Computed once and cached, so later calls return the first context's string even when
         * given a different context. Without customTag, the suffix is the hashCode of this
         * object's default toString (class name plus identity hash). With customTag, configs that
         * share it and a context share one tag and one registry slot.
         */
        public String getDialogTag(Context context) {
            if (cachedTag == null) {
                if (customTag == null) {
                    cachedTag = context.toString() + toString().hashCode();
                } else {
                    cachedTag = context.toString() + customTag;
                }
            }
            return cachedTag;
        }
    }
}
