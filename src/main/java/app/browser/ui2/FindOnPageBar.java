/*
 * Drives the browser's top bar, switching between a title bar (URL field, search, menu, tabs) and
 * a find-on-page bar that searches the current WebView. Typing in the find field runs a search on
 * each change. The WebView's find listener then fills in the match count, enables or disables the
 * previous/next buttons, and adds or removes a full-width "no results" overlay window. That
 * overlay is sized from the visible display frame recorded on each global layout. The findActive
 * and popupShown flags guard every show/hide and every addView/removeView, so repeated calls are
 * no-ops.
 */
package app.browser.ui2;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.widget.ImageViewCompat;

import applocker.password.safe.fingerprint.locker.R;

import com.android.ijoysoftlib.base.BaseActivity;
import com.prisario.browser.activity.SearchActivity;
import com.prisario.browser.activity.TabManagerActivity;
import com.prisario.browser.activity.WebBrowserActivity;

import com.android.webviewlib.BrowserController;
import app.menu2.MainMenuDialog;
import app.menu2.SearchPopup;
import app.util.StyleConfig;
import common.ColorStates;
import util.DensityUtils;
import util.KeyboardUtils;
import util.LayoutUtils;
import settings.NightModeSettings;
import task.BackgroundTask;
import theme.ThemeManager;

/**
 * Title bar and find bar UI component of the browser.
 *
 * <p>This class manages the title bar and the find-on-page bar that replaces it
 * when searching for text within the current web page. It provides:</p>
 * <ul>
 *   <li>Search input field with clear button</li>
 *   <li>Next/previous result navigation buttons</li>
 *   <li>Match count display</li>
 *   <li>No results overlay handling</li>
 *   <li>Tab count display</li>
 *   <li>Navigation buttons (home, search, more)</li>
 *   <li>Theme-aware styling</li>
 * </ul>
 *
 * <p>The find bar uses WebView's findAllAsync() method to search the current page.</p>
 *
 * @see BrowserController
 */
public class FindOnPageBar implements View.OnClickListener, ViewTreeObserver.OnGlobalLayoutListener, TextView.OnEditorActionListener {
    /**
     * Overlay shown when a search finds nothing; created on first use in showNoResults and added
     * straight to the WindowManager, not to the view tree.
     */
    private TextView noResultsView;
    private final View urlLayout;
    private final AutoCompleteTextView urlInput;
    private final TextView tabsCount;
    private final View findLayout;
    private final View findInputLayout;
    private final AppCompatEditText findInput;
    private final AppCompatImageView clearIcon;
    private final TextView findCount;
    private final AppCompatImageView prevIcon;
    private final AppCompatImageView nextIcon;
    private final WebBrowserActivity activity;
    private final WindowManager windowManager;
    /**
     * Window parameters for the overlay, built once on first use; only the height is changed
     * afterwards.
     */
    private WindowManager.LayoutParams popupParams;
    /**
     * True between showFindBar and hideFindBar; makes both methods ignore repeated calls.
     */
    private boolean findActive = false;
    /**
     * Tracks whether noResultsView is currently added to the WindowManager; every addView and
     * removeViewImmediate checks and updates it so the view is never added twice or removed when
     * absent.
     */
    private boolean popupShown = false;
    /**
     * Height available to the overlay below the bar, recomputed in onGlobalLayout; stays 0 until
     * the first layout pass.
     */
    private int visibleHeight;
    private final View titleLayout;
    private final AppCompatImageView searchIcon;

    public FindOnPageBar(WebBrowserActivity activity) {
        this.activity = activity;
        windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        titleLayout = activity.findViewById(R.id.main_title_layout);
        View spaceStart = activity.findViewById(R.id.main_title_space_start);
        View home = activity.findViewById(R.id.main_title_home_icon);
        home.setOnClickListener(this);
        searchIcon = activity.findViewById(R.id.main_title_search_icon);
        searchIcon.setOnClickListener(this);
        urlLayout = activity.findViewById(R.id.main_title_url_layout);
        urlInput = activity.findViewById(R.id.main_title_url);
        urlInput.setOnClickListener(this);
        View more = activity.findViewById(R.id.main_title_more);
        more.setOnClickListener(this);
        View tabsLayout = activity.findViewById(R.id.main_title_tabs_layout);
        tabsLayout.setOnClickListener(this);
        tabsCount = activity.findViewById(R.id.main_title_tabs_count);

        findLayout = activity.findViewById(R.id.find_on_page_layout);
        activity.findViewById(R.id.find_on_page_close).setOnClickListener(this);
        findInputLayout = activity.findViewById(R.id.find_on_page_input_layout);
        findInput = activity.findViewById(R.id.find_on_page_input);
        // Layout callbacks on the find field keep visibleHeight current, for example when the soft
        // keyboard opens or closes.
        findInput.getViewTreeObserver().addOnGlobalLayoutListener(this);
        findInput.setOnEditorActionListener(this);
        // The watcher uses clearIcon, findCount, prevIcon and nextIcon, which are assigned further
        // down; this works because the watcher first fires from resetFindBar at the end of the
        // constructor, after all of them are set.
        findInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                String filter = s.toString();
                WebView webView = BrowserController.getInstance().getCurrentWebView();
                // Without a current WebView, typing changes nothing in the bar.
                if (webView != null) {
                    if (!TextUtils.isEmpty(filter)) {
                        webView.findAllAsync(filter);
                        clearIcon.setVisibility(View.VISIBLE);
                        findCount.setVisibility(View.VISIBLE);
                    } else {
                        // An empty query clears the page highlights, hides the count and clear
                        // button, drops any overlay and disables navigation, because no find
                        // result will arrive to do it.
                        webView.clearMatches();
                        clearIcon.setVisibility(View.GONE);
                        findCount.setVisibility(View.GONE);
                        if (popupShown) {
                            windowManager.removeViewImmediate(noResultsView);
                            popupShown = false;
                        }
                        prevIcon.setEnabled(false);
                        nextIcon.setEnabled(false);
                        updateNavIcons();
                    }
                }
            }
        });
        clearIcon = activity.findViewById(R.id.find_on_page_input_clear);
        clearIcon.setOnClickListener(this);
        findCount = activity.findViewById(R.id.find_on_page_count);
        prevIcon = activity.findViewById(R.id.find_on_page_pre);
        prevIcon.setOnClickListener(this);
        nextIcon = activity.findViewById(R.id.find_on_page_next);
        nextIcon.setOnClickListener(this);

        // Style 2 shows the home button and tab counter; every other style shows a leading spacer
        // and the more-menu button instead.
        if (StyleConfig.getStyle() != 2) {
            spaceStart.setVisibility(View.VISIBLE);
            home.setVisibility(View.GONE);
            more.setVisibility(View.VISIBLE);
            tabsLayout.setVisibility(View.GONE);
        } else {
            spaceStart.setVisibility(View.GONE);
            home.setVisibility(View.VISIBLE);
            more.setVisibility(View.GONE);
            tabsLayout.setVisibility(View.VISIBLE);
        }
        refreshSearchIcon();
        resetFindBar();
    }

    /**
     * Builds a rounded 8 dp background. Night mode wins over the theme: night mode uses a fixed
     * dark gray, a dark theme uses the search_color resource, and otherwise white is used.
     */
    private Drawable createPopupBackground() {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(
                NightModeSettings.getInstance().isEnabled() ? 0xff50535a :
                        ThemeManager.getInstance().isDarkTheme() ?
                                activity.getResources().getColor(R.color.search_color) : 0xffffffff);
        gradientDrawable.setCornerRadius(DensityUtils.dpToPx(activity, 8.0f));
        return gradientDrawable;
    }

    /**
     * Tints with the theme color ANDed with a mask. Enabled uses -1, which keeps the color
     * unchanged. Disabled uses 0x4dffffff, which keeps RGB but caps alpha at 0x4d; for example
     * 0xff2196f3 becomes 0x4d2196f3.
     */
    private void tintNavIcon(AppCompatImageView imageView, boolean enabled) {
        ImageViewCompat.setImageTintList(imageView, new ColorStateList(new int[][]{ColorStates.states},
                new int[]{ThemeManager.getInstance().getThemeColor() & (enabled ? -1 : 0x4dffffff)}));
    }

    /**
     * Call after changing the buttons' enabled state, since the tint is derived from isEnabled()
     * at the time of the call.
     */
    private void updateNavIcons() {
        AppCompatImageView prevIcon = this.prevIcon;
        tintNavIcon(prevIcon, prevIcon.isEnabled());
        AppCompatImageView nextIcon = this.nextIcon;
        tintNavIcon(nextIcon, nextIcon.isEnabled());
    }

    private void showNoResults() {
        if (popupParams == null) {
            popupParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                    visibleHeight, 0, 0, PixelFormat.TRANSPARENT);
            // Not focusable and not touch-modal, so the find field keeps focus and touches outside
            // the overlay go to windows behind it.
            popupParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                    WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM |
                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
            popupParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
            popupParams.gravity = Gravity.TOP;
            popupParams.x = 0;
            // Places the overlay's top just below the bar: status bar height plus the height of
            // the find layout's parent. This offset is computed only when the parameters are first
            // built.
            popupParams.y = BaseActivity.getStatusBarHeight(activity) + ((View) findLayout.getParent()).getHeight();
        }

        if (noResultsView == null) {
            noResultsView = new TextView(activity);
            noResultsView.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
            // Clickable so taps on the overlay are consumed by it.
            noResultsView.setClickable(true);
            noResultsView.setText(R.string.no_results_found);
            noResultsView.setTextSize(16);
            // The text is centered in the overlay.
            noResultsView.setGravity(Gravity.CENTER);
        }

        // Colors are reapplied on every call so a theme change since the last search shows up.
        noResultsView.setTextColor(ThemeManager.getInstance().isDarkTheme() ? 0xffffffff : 0xff333333);
        noResultsView.setBackgroundColor(ThemeManager.getInstance().isDarkTheme() ? 0xd9333333 : 0xd9ffffff);

        if (!popupShown) {
            // Height is refreshed before each add because visibleHeight may have changed while the
            // overlay was hidden.
            popupParams.height = visibleHeight;
            windowManager.addView(noResultsView, popupParams);
            popupShown = true;
        }
    }

    /**
     * Shows the find-on-page bar and hides the title bar.
     *
     * <p>This method focuses the find input field, sets up the find result
     * listener on the WebView, and shows the soft keyboard after a short delay.</p>
     */
    public void showFindBar() {
        if (!findActive) {
            findActive = true;

            titleLayout.setVisibility(View.GONE);
            findLayout.setVisibility(View.VISIBLE);
            findInput.requestFocus();

            // The find listener is attached to whichever WebView is current when the bar opens.
            WebView webView = BrowserController.getInstance().getCurrentWebView();
            if (webView != null) {
                webView.setFindListener(new WebView.FindListener() {
                    @Override
                    public void onFindResultReceived(int activeMatchOrdinal, int numberOfMatches, boolean isDoneCounting) {
                        // Intermediate results are ignored; the UI updates only once counting is
                        // done.
                        if (isDoneCounting) {
                            if (numberOfMatches == 0) {
                                showNoResults();
                                findCount.setText(String.format(activity.getString(R.string.find_on_page_count), 0, 0));
                                // Buttons are switched and retinted only on a state change,
                                // avoiding redundant tint work on each result.
                                if (prevIcon.isEnabled()) {
                                    prevIcon.setEnabled(false);
                                    nextIcon.setEnabled(false);
                                    updateNavIcons();
                                }
                            } else {
                                if (popupShown) {
                                    windowManager.removeViewImmediate(noResultsView);
                                    popupShown = false;
                                }
                                // activeMatchOrdinal is zero-based, so the first of 5 matches
                                // (ordinal 0) is shown with 1 and 5 as the format arguments.
                                findCount.setText(String.format(activity.getString(R.string.find_on_page_count),
                                        activeMatchOrdinal + 1, numberOfMatches));
                                if (!prevIcon.isEnabled()) {
                                    prevIcon.setEnabled(true);
                                    nextIcon.setEnabled(true);
                                    updateNavIcons();
                                }
                            }
                        }
                    }
                });
            }
            // The keyboard request runs 200 ms later through BackgroundTask under the name
            // "OpenKeyboard", not in the same step that makes findLayout visible.
            BackgroundTask.postDelayed("OpenKeyboard", new Runnable() {
                @Override
                public void run() {
                    KeyboardUtils.showKeyboard(findInput, activity);
                }
            }, 200L);
        }
    }

    /**
     * Hides the find-on-page bar and restores the title bar.
     *
     * <p>This method resets the find bar, removes the no-results overlay
     * and hides the keyboard.</p>
     */
    public void hideFindBar() {
        if (findActive) {
            findActive = false;
            // resetFindBar's setText("") fires the watcher, which already removes the overlay when
            // a WebView exists; the explicit check below covers the case where there is none.
            resetFindBar();
            if (popupShown) {
                windowManager.removeViewImmediate(noResultsView);
                popupShown = false;
            }
            KeyboardUtils.hideKeyboard(findInput, activity);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.main_title_home_icon) {
            BrowserController.getInstance().goHome();
        } else if (id == R.id.main_title_search_icon) {
            KeyboardUtils.hideKeyboard(urlInput, activity);
            SearchPopup searchPopup = new SearchPopup(activity);
            // When the search popup is dismissed, the find bar is opened through the activity's
            // home controller and the search icon is re-themed.
            searchPopup.setListener(new SearchPopup.SearchPopupListener() {
                @Override
                public void onDismiss() {
                    activity.getHomeController().getFindOnPageBar().showFindBar();
                    refreshSearchIcon();
                }
            });
            searchPopup.show(v);
        } else if (id == R.id.main_title_url) {
            SearchActivity.start(activity);
        } else if (id == R.id.main_title_more) {
            new MainMenuDialog(activity);
        } else if (id == R.id.main_title_tabs_layout) {
            TabManagerActivity.start(activity);
        } else if (id == R.id.find_on_page_close) {
            hideFindBar();
        } else if (id == R.id.find_on_page_input_clear) {
            findInput.setText("");
        } else if (id == R.id.find_on_page_pre) {
            KeyboardUtils.hideKeyboard(findInput, activity);
            // findInPage(false) steps to the previous match and true to the next; the keyboard is
            // hidden first so the page is visible. The count updates through the find listener.
            BrowserController.getInstance().findInPage(false);
        } else if (id == R.id.find_on_page_next) {
            KeyboardUtils.hideKeyboard(findInput, activity);
            BrowserController.getInstance().findInPage(true);
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Any of the five listed IME actions, or a key event with code 66 (Enter), only closes the
        // keyboard. The search itself already ran from the text watcher. Returning true marks the
        // action as handled.
        if (actionId != EditorInfo.IME_ACTION_GO
                && actionId != EditorInfo.IME_ACTION_DONE
                && actionId != EditorInfo.IME_ACTION_SEND
                && actionId != EditorInfo.IME_ACTION_SEARCH
                && actionId != EditorInfo.IME_ACTION_NEXT) {
            if (event == null || event.getKeyCode() != 66) {
                return false;
            }
        }
        KeyboardUtils.hideKeyboard(findInput, activity);
        return true;
    }

    @Override
    public void onGlobalLayout() {
        Rect rect = new Rect();
        findInput.getWindowVisibleDisplayFrame(rect);
        // The space left for the overlay is the bottom of the visible frame minus the status bar
        // and the bar's parent height. For example, 1800 − 60 − 140 = 1600 px, and the value
        // shrinks when the keyboard reduces the frame.
        visibleHeight = rect.bottom - BaseActivity.getStatusBarHeight(activity) - ((View) findLayout.getParent()).getHeight();
        // A shown overlay is resized at once; a hidden one picks up the new height when next
        // added.
        if (popupShown && noResultsView != null && popupParams != null) {
            popupParams.height = visibleHeight;
            windowManager.updateViewLayout(noResultsView, popupParams);
        }
    }

    /**
     * Returns whether the find bar is currently visible.
     *
     * @return true if the find bar is showing, false otherwise
     */
    public boolean isFindBarShown() {
        return findActive;
    }

    /**
     * Refreshes the search icon in the toolbar.
     */
    public void refreshSearchIcon() {
        SearchPopup.applyIconTheme(searchIcon);
    }

    /**
     * Sets the tab count displayed in the toolbar.
     *
     * <p>Updates the tab count indicator to show the number of open tabs.</p>
     *
     * @param count The number of open tabs to display
     */
    public void setTabCount(int count) {
        tabsCount.setText(String.valueOf(count));
    }

    /**
     * Applies the current theme to the title and find bar UI elements.
     *
     * <p>This method updates the URL input text colors and the backgrounds of the
     * URL and find input layouts based on the current theme settings.</p>
     */
    public void applyTheme() {
        urlInput.setHintTextColor(0xff4c525c);
        urlInput.setTextColor(
                NightModeSettings.getInstance().isEnabled() ? 0xffffffff :
                        ThemeManager.getInstance().isDarkTheme() ? 0xff888888 : 0xff000000);
        // Each layout gets its own drawable instance from createPopupBackground.
        LayoutUtils.setBackground(urlLayout, createPopupBackground());
        LayoutUtils.setBackground(findInputLayout, createPopupBackground());
    }

    /**
     * Resets the find bar to its initial state.
     *
     * <p>This method clears the find input and result count, disables navigation buttons,
     * and hides the find layout while showing the title layout.</p>
     */
    public void resetFindBar() {
        // Does not change findActive; hideFindBar clears it, and the constructor calls this to
        // start in title-bar mode.
        titleLayout.setVisibility(View.VISIBLE);
        // Clearing the text triggers the watcher, which clears page matches when a WebView is
        // present.
        findInput.setText("");
        findCount.setText(String.format(activity.getString(R.string.find_on_page_count), 0, 0));
        prevIcon.setEnabled(false);
        nextIcon.setEnabled(false);
        findLayout.setVisibility(View.GONE);
        updateNavIcons();
    }

    /**
     * Sets the URL text in the URL input field.
     *
     * <p>Updates the URL input field with the given URL text,
     * unless the field currently has focus.</p>
     *
     * @param url The URL
     */
    public void setUrlText(String url) {
        // Skipped while the user is editing the field, so page updates do not overwrite what they
        // type.
        if (urlInput.isFocused()) {
            return;
        }
        urlInput.setText(url);
    }
}
