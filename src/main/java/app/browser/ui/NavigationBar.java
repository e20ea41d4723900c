/*
 * Bottom navigation bar of the browser activity: it binds its buttons from the activity's layout,
 * routes taps to the shared BrowserController or to other screens, and tints every icon from the
 * current theme. The constructor looks up all views immediately, so the activity's layout holding
 * these ids must already be set. StyleConfig.getStyle() decides in initViews() which buttons
 * appear. A long press on the tabs button calls toggleTabs(false) and plays a short rising
 * animation. The back and forward buttons look dimmed when disabled only once applyTheme() has
 * installed its state-dependent tint.
 */
package app.browser.ui;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.res.ColorStateList;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.widget.ImageViewCompat;

import applocker.password.safe.fingerprint.locker.R;

import com.prisario.browser.activity.BookmarkActivity;
import com.prisario.browser.activity.DownloadActivity;
import com.prisario.browser.activity.TabManagerActivity;
import com.prisario.browser.activity.WebBrowserActivity;

import app.browser.ui2.BrowserUiUtils;
import com.android.webviewlib.BrowserController;
import app.menu2.TabMenuDialog;
import app.util.StyleConfig;
import theme.ThemeManager;
import common.ColorStates;
import anim.SmoothInterpolator;

public class NavigationBar implements View.OnClickListener, View.OnLongClickListener {
    private final WebBrowserActivity activity;
    private AppCompatImageView backButton;
    private AppCompatImageView forwardButton;
    private TextView mainTextTab;
    private AppCompatImageView imgMainTab;
    private View addAnimationView;
    private AppCompatImageView addAnimationIcon;
    private TextView addAnimationText;
    private View navigationBarLayout;
    private AppCompatImageView bookmarkAddButton;
    private AppCompatImageView bookmarkMenuButton;
    private AppCompatImageView downloadButton;
    private AppCompatImageView menuButton;
    private AppCompatImageView homeButton;
    /**
     * Created on the first long press and reused for every later one.
     */
    private ValueAnimator addAnimator;

    private void showAddAnimation() {
        // Fades the view in while it rises by its own height over one second. For a 48 px view, an
        // animated value of 0.5 gives alpha 0.5 and translationY -24. The listener makes it
        // invisible and unmoved again both at the end and on cancel.
        if (addAnimator == null) {
            addAnimator = ValueAnimator.ofFloat(0, 1);
            addAnimator.setDuration(1000);
            addAnimator.setInterpolator(new SmoothInterpolator());
            addAnimator.addUpdateListener(animation -> {
                float fraction = (float) animation.getAnimatedValue();
                addAnimationView.setAlpha(fraction);
                addAnimationView.setTranslationY(-addAnimationView.getHeight() * fraction);
            });
            addAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    addAnimationView.setVisibility(View.VISIBLE);
                    addAnimationView.setAlpha(0);
                    addAnimationView.setTranslationY(0);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    addAnimationView.setVisibility(View.INVISIBLE);
                    addAnimationView.setAlpha(0);
                    addAnimationView.setTranslationY(0);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    addAnimationView.setVisibility(View.INVISIBLE);
                    addAnimationView.setAlpha(0);
                    addAnimationView.setTranslationY(0);
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        } else {
            // Cancelling a running animation first resets the view through onAnimationCancel, so a
            // quick second long press restarts from the bottom instead of mid-way.
            addAnimator.cancel();
        }
        addAnimator.start();
    }

    public NavigationBar(WebBrowserActivity activity) {
        this.activity = activity;
        initViews();
    }

    public void setTabCount(int tabCount) {
        // Skips the update if the tab count view was not found in the layout.
        if (mainTextTab != null) mainTextTab.setText(String.valueOf(tabCount));
    }

    public void setBackForwardEnabled(boolean backward, boolean forward) {
        // Each button's enabled state selects the disabled or enabled color from the tint list set
        // in applyTheme().
        backButton.setEnabled(backward);
        forwardButton.setEnabled(forward);
    }

    public void applyTheme() {
        // The AND keeps the color's RGB bits and limits its alpha bits to 0x4d, so 0xFF2196F3
        // gives a disabled tint of 0x4D2196F3. ColorStateList uses the first state set that
        // matches, so the disabled entry is listed before the enabled one.
        int color = ThemeManager.getInstance().getThemeColor();
        // disabled state uses the theme color at 30% alpha
        ColorStateList colorStateList = new ColorStateList(
                new int[][]{ColorStates.DISABLED, ColorStates.ENABLED},
                new int[]{0x4dffffff & color, color});
        ImageViewCompat.setImageTintList(backButton, colorStateList);
        ImageViewCompat.setImageTintList(forwardButton, colorStateList);
        ImageViewCompat.setImageTintList(imgMainTab, colorStateList);
        ImageViewCompat.setImageTintList(addAnimationIcon, colorStateList);
        ImageViewCompat.setImageTintList(bookmarkAddButton, colorStateList);
        ImageViewCompat.setImageTintList(bookmarkMenuButton, colorStateList);
        ImageViewCompat.setImageTintList(downloadButton, colorStateList);
        ImageViewCompat.setImageTintList(menuButton, colorStateList);
        ImageViewCompat.setImageTintList(homeButton, colorStateList);
        // Text gets the plain color rather than the tint list, so the tab count and animation
        // label don't dim with enabled state.
        mainTextTab.setTextColor(color);
        addAnimationText.setTextColor(color);

    }

    /**
     * Applies to the whole bar layout, including every button.
     */
    public void setVisibility(int visibility) {
        navigationBarLayout.setVisibility(visibility);
    }

    public void initViews() {
        navigationBarLayout = activity.findViewById(R.id.navigation_bar_layout);
        backButton = activity.findViewById(R.id.navigation_back);
        backButton.setOnClickListener(this);

        forwardButton = activity.findViewById(R.id.navigation_forward);
        forwardButton.setOnClickListener(this);

        // Each space view is shown or hidden together with its button in the style switch below.
        View navigationTabsSpace = activity.findViewById(R.id.navigation_tabs_space);
        View navigationTabs = activity.findViewById(R.id.navigation_tabs);
        navigationTabs.setOnClickListener(this);
        navigationTabs.setOnLongClickListener(this);
        mainTextTab = activity.findViewById(R.id.main_text_tab);
        imgMainTab = activity.findViewById(R.id.img_main_tab);
        addAnimationView = activity.findViewById(R.id.add_animation);
        addAnimationIcon = activity.findViewById(R.id.add_animation_icon);
        addAnimationText = activity.findViewById(R.id.add_animation_text);

        bookmarkAddButton = activity.findViewById(R.id.bookmark_add_menu);
        bookmarkAddButton.setOnClickListener(this);
        View bookmarkMenuSpace = activity.findViewById(R.id.bookmark_menu_space);
        bookmarkMenuButton = activity.findViewById(R.id.bookmark_menu);
        bookmarkMenuButton.setOnClickListener(this);
        View download_space = activity.findViewById(R.id.navigation_download_space);
        downloadButton = activity.findViewById(R.id.navigation_download);
        downloadButton.setOnClickListener(this);
        View menuSpace = activity.findViewById(R.id.navigation_menu_space);
        menuButton = activity.findViewById(R.id.navigation_menu);
        menuButton.setOnClickListener(this);
        View homeSpace = activity.findViewById(R.id.navigation_home_space);
        homeButton = activity.findViewById(R.id.navigation_home);
        homeButton.setOnClickListener(this);

        // Style 2 shows the bookmarks, downloads and menu buttons and hides tabs and home. Any
        // other style does the reverse and also tags the bar with the TAG_BACKGROUND_BANNER
        // string. In both cases the bookmark-add button's visibility is left as the layout defines
        // it.
        if (StyleConfig.getStyle() == 2) {
            navigationTabsSpace.setVisibility(View.GONE);
            navigationTabs.setVisibility(View.GONE);

            bookmarkMenuSpace.setVisibility(View.VISIBLE);
            bookmarkMenuButton.setVisibility(View.VISIBLE);
            download_space.setVisibility(View.VISIBLE);
            downloadButton.setVisibility(View.VISIBLE);
            menuSpace.setVisibility(View.VISIBLE);
            menuButton.setVisibility(View.VISIBLE);
            homeSpace.setVisibility(View.GONE);
            homeButton.setVisibility(View.GONE);

        } else {
            navigationBarLayout.setTag(activity.getResources().getString(R.string.TAG_BACKGROUND_BANNER));
            navigationTabsSpace.setVisibility(View.VISIBLE);
            navigationTabs.setVisibility(View.VISIBLE);

            bookmarkMenuSpace.setVisibility(View.GONE);
            bookmarkMenuButton.setVisibility(View.GONE);

            download_space.setVisibility(View.GONE);
            downloadButton.setVisibility(View.GONE);
            menuSpace.setVisibility(View.GONE);
            menuButton.setVisibility(View.GONE);
            homeSpace.setVisibility(View.VISIBLE);
            homeButton.setVisibility(View.VISIBLE);

        }
    }

    @Override
    public void onClick(View v) {
        // Open popups are dismissed before any action, and a failure there is ignored so the
        // button's own action still runs.
        try {
            BrowserController.getInstance().dismissPopups();
        } catch (Exception ignore) {
        }
        int id = v.getId();
        if (id == R.id.navigation_back) {
            BrowserController.getInstance().goBack();
        } else if (id == R.id.navigation_forward) {
            BrowserController.getInstance().goForward();
        } else if (id == R.id.navigation_tabs) {
            TabManagerActivity.start(activity);
        } else if (id == R.id.bookmark_add_menu) {
            BrowserUiUtils.showAddBookmarkDialog(activity);
        } else if (id == R.id.bookmark_menu) {
            BookmarkActivity.start(activity);
        } else if (id == R.id.navigation_download) {
            DownloadActivity.start(activity);
        } else if (id == R.id.navigation_menu) {
            new TabMenuDialog(activity);
        } else if (id == R.id.navigation_home) {
            BrowserController.getInstance().goHome();
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (v.getId() == R.id.navigation_tabs) {
            // The animation plays right after the controller call, as feedback on the tabs button.
            BrowserController.getInstance().toggleTabs(false);
            showAddAnimation();
            // Returning true consumes the long press, so no click follows it.
            return true;
        }
        // Long presses on any other view are left unconsumed.
        return false;
    }
}
