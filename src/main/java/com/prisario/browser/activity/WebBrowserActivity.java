/*
 * Runs the browser's main screen and keeps its bars, buttons, banner and home page in step with
 * the shared BrowserController singleton. onInitViews builds the home controller and a
 * WebViewManager and registers them and this activity with BrowserController. Tab changes then
 * come back through onTabCountChanged and onNavigationStateChanged, and EventBus events registered
 * in onPreCreate drive the rest. Secret tab mode and the fullScreen flag decide which views show,
 * and lifecycle calls are forwarded to the controller. The screenshot bitmap is shared between the
 * UI thread and pool threads, so every use of it locks on the activity.
 */
package com.prisario.browser.activity;

import android.app.SearchManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.widget.ImageViewCompat;

import applocker.password.safe.fingerprint.locker.R;

import com.android.webviewlib.CustomWebView;
import com.android.webviewlib.CustomWebViewClient;
import com.android.webviewlib.WebViewManager;
import com.android.webviewlib.entity.DownloadFile;
import com.prisario.browser.activity.base.WebBaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import popup.MenuPopup;
import app.menu2.ResourceSnifferDialog;

import app.menu.ui.BasicMenuStyle;
import app.menu.ui.MenuStyle;

import app.core.AppLockManager;

import app.util.StyleConfig;

import com.android.webviewlib.BrowserController;
import controller.HomeController;
import app.browser.ui.NavigationBar;
import app.browser.ui.WebBrowserChromeClient;

import app.browser.ui2.BrowserUiUtils;
import app.browser.ui2.DrawableHelper;
import app.browser.ui2.FindOnPageBar;
import app.browser.ui2.PermissionHelper;
import app.browser.ui2.Prefs;

import app.dialog3.DialogBuilder;

import theme.ThemeManager;

import util.AppContextHolder;
import common.ColorStates;
import util.DensityUtils;
import util.Logger;
import util.StatusBarHelper;
import util.ToastUtils;

import settings.NightModeSettings;

import event.CommandEvent;
import event.DownloadMenuEvent;
import event.DownloadStartEvent;
import event.FileMenuEvent;
import event.HomeItemDeleteEvent;
import event.HomeItemMoveEvent;
import event.HomeItemPinEvent;
import event.HomeItemUnpinEvent;
import event.TabSwitchEvent;

import ui.homepage.HomePageDisplay;

import app.permission.PermissionDialogs;

import executor.ThreadPool;

import gift.GiftManager;

import giftdata.GiftWallData;

import download.DownloadManager;
import download.DownloadTaskListener;

import bookmark.BookmarkManager;

import tab.TabStateListener;

import task.BackgroundTask;

import bus.EventBusHolder;

import defaults.BrowserDefaults;

import app.webdb.WebDbSettings;

import notice.AppToast;

import listener.SettingsChangeListener;
import listener.ThemeChangeListener;

import org.greenrobot.eventbus.Subscribe;

/**
 * Receives WebViewManager callbacks for tab count and back/forward changes and scroll callbacks,
 * and handles clicks for the flip-top, fullscreen and screenshot controls.
 */
public class WebBrowserActivity extends WebBaseActivity implements View.OnClickListener, WebViewManager.Callback, CustomWebView.ScrollListener {

    private long lastBackTime = 0L;

    public View mainTitleParent;
    private HomeController homeController;
    /**
     * Handles the find bar and also shows the tab count and the search icon, despite its type
     * name.
     */
    public FindOnPageBar tabController;

    public ProgressBar mainProgressBar;

    private NavigationBar navigationBar;

    public View backgroundWallpaper;
    public View actionBarMarginTop;

    private AppCompatImageView flipTopButton;
    private ViewGroup bannerLayout;
    public AppCompatImageView screenshotImage;
    public View screenshotLayout;
    /**
     * Shared with the ThreadPool save and share tasks. Every read or recycle holds the activity's
     * monitor, so a task never sees it recycled halfway through a save.
     */
    public Bitmap screenshotBitmap;

    /**
     * Taken by the 202 result in onActivityResult and set to null once it has been given a value,
     * so no result reaches it twice.
     */
    public ValueCallback<Uri[]> fileChooserCallback;
    /**
     * Kept so that a second voice-search failure while the dialog is still showing does not open
     * another one.
     */
    private DialogBuilder speechDialog;
    /**
     * Kept only so configuration changes can be passed on to the open dialog.
     */
    private ResourceSnifferDialog snifferDialog;

    /**
     * Runs whenever the current tab's history changes. Passing -1 keeps the flip-top button as it
     * is, except that secret tab mode hides it.
     */
    @Override
    public void onNavigationStateChanged(boolean canBack, boolean canForward) {
        navigationBar.setBackForwardEnabled(canBack, canForward);
        updateViewVisibility();
        setFlipTopVisibility2(-1);
    }

    /**
     * Every view set here depends on secret tab mode, so this must run again whenever the mode or
     * the fullscreen state changes.
     */
    private void updateViewVisibility() {
        int style = StyleConfig.getStyle();

        // the wallpaper is only shown with style 2
        if (style == 2) {
            backgroundWallpaper.setVisibility(isSecretTabMode() ? View.VISIBLE : View.GONE);

        } else {
            backgroundWallpaper.setVisibility(View.GONE);
        }

        mainTitleParent.setVisibility(isSecretTabMode() ? View.GONE : View.VISIBLE);

        actionBarMarginTop.setVisibility(isSecretTabMode() ? View.GONE : View.VISIBLE);


        BrowserUiUtils.applyStatusBarStyle(this);

        // In secret tab mode the banner layout gets a banner; outside it the layout is emptied.
        updateBannerAd();

        // The exit-fullscreen button shows only in fullscreen outside secret mode. For example,
        // fullScreen true and secret false gives VISIBLE, and secret true gives GONE.
        fullscreenButton.setVisibility(fullScreen && !isSecretTabMode() ? View.VISIBLE : View.GONE);

        // The navigation bar is hidden only in normal-mode fullscreen, the same rule
        // onFullscreenChanged applies.
        navigationBar.setVisibility(isSecretTabMode() || !fullScreen ? View.VISIBLE : View.GONE);
    }


    /**
     * Runs after the views exist. It pulls the current tab count and history state from the
     * controller so the bars match tabs restored or opened during init.
     */
    @Override
    public void onPostCreate() {
        super.onPostCreate();

        onTabCountChanged(BrowserController.getInstance().getTabCount());
        onNavigationStateChanged(BrowserController.getInstance().canGoBack(), BrowserController.getInstance().canGoForward());

        // GONE is passed instead of -1, so the button starts hidden whatever the mode.
        setFlipTopVisibility2(View.GONE);
        setupAfterInit();
        finishInit();
    }

    /**
     * The order matters here. homeController has to exist before the WebViewManager that receives
     * it. BrowserController has to hold the manager, home controller and activity before
     * handleIntent, because handleIntent opens tabs through it.
     */
    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        backgroundWallpaper = findViewById(R.id.background_wallpaper);


        actionBarMarginTop = findViewById(R.id.action_bar_margin_top);

        mainTitleParent = findViewById(R.id.main_title_parent);

        // Assigned before any tab callback can reach onTabCountChanged, which uses it.
        tabController = new FindOnPageBar(this);


        mainProgressBar = (ProgressBar) findViewById(R.id.main_progress_bar);

        bannerLayout = (ViewGroup) findViewById(R.id.web_browser_banner_layout);


        flipTopButton = (AppCompatImageView) findViewById(R.id.flip_top);
        flipTopButton.setOnClickListener(this);

        fullscreenButton = (AppCompatImageView) findViewById(R.id.fullscreen_button);
        fullscreenButton.setOnClickListener(this);


        ViewGroup homeParent = (ViewGroup) findViewById(R.id.main_home_parent);

        homeController = new HomeController(this, homeParent);

        ViewGroup webParent = (ViewGroup) findViewById(R.id.main_web_parent);

        WebBrowserChromeClient chromeClient = new WebBrowserChromeClient(this);


        WebViewManager webController = new WebViewManager(this, webParent, chromeClient, chromeClient, homeController, this, savedInstanceState);


        BrowserController.getInstance().setWebViewManager(webController);
        BrowserController.getInstance().setHomeController(homeController);
        BrowserController.getInstance().setActivity(this);
        BrowserController.getInstance().setTabStateListener(new TabStateListener(this));


        findViewById(R.id.screenshot_close).setOnClickListener(this);

        TextView screenshotShare = (TextView) findViewById(R.id.screenshot_share);
        screenshotShare.setOnClickListener(this);
        TextView screenshotSave = (TextView) findViewById(R.id.screenshot_save);
        screenshotSave.setOnClickListener(this);

        // Gives both screenshot buttons a 1dp border in the theme color. If a background is not a
        // GradientDrawable, the cast throws, the exception is swallowed and the default look
        // stays.
        try {
            int orzero = DensityUtils.dp2px(this, 1.0F);

            GradientDrawable backgroundDrawable1 = (GradientDrawable) screenshotShare.getBackground();
            backgroundDrawable1.setStroke(orzero, ThemeManager.getInstance().getThemeColor());

            GradientDrawable backgroundDrawable2 = (GradientDrawable) screenshotSave.getBackground();
            backgroundDrawable2.setStroke(orzero, ThemeManager.getInstance().getThemeColor());

        } catch (Exception e) {
        }

        screenshotLayout = findViewById(R.id.screenshot_layout);
        screenshotImage = (AppCompatImageView) findViewById(R.id.screenshot_image);

        // Built before handleIntent, so navigation callbacks caused by the launch intent find it
        // set.
        navigationBar = new NavigationBar(this);


        // A recreated activity has a saved state, so it skips the launch intent and does not open
        // the same URL again.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            handleIntent(intent);
        }


        // When the gift data changes, the home page is told and then reloads its data.
        GiftManager.getInstance().addListener(new GiftWallData.GiftCountListener() {
            @Override
            public void onDataChanged() {
                homeController.getHomePage().onGiftDataChanged();
                homeController.getHomePage().reloadData();
            }
        });

        // When a download needs storage access, the permission request is made with code 3.
        DownloadManager.getInstance().setListener(new DownloadTaskListener() {
            @Override
            public void onPermissionRequired() {
                PermissionHelper.requestStoragePermission(WebBrowserActivity.this, 3);
            }
        });


        StatusBarHelper.setup(this);
        BookmarkManager.getInstance().load();
    }

    /**
     * Launcher actions come first and each one returns. Browser-search extras come next, then
     * shortcut extras, and last the plain data URI or search query.
     */
    private void handleIntent(Intent intent) {
        if (intent == null)
            return;
        final String action = intent.getAction();
        if ("com.prisario.music.ACTION_SEARCH".equals(action)) {
            SearchActivity.start(this);
            return;
        }
        if ("com.prisario.music.ACTION_BOOKMARK".equals(action)) {
            BookmarkActivity.start(this);
            return;
        }
        if ("com.prisario.music.ACTION_TAB_ADD".equals(action)) {
            // The global secret-tab flag is set before adding the tab, so getTabCount later counts
            // tabs in the chosen mode.
            NightModeSettings.getInstance().setSecretTab(false);
            BrowserController.getInstance().addTab(false);
            return;
        }
        if ("com.prisario.music.ACTION_SECRET_TAB_ADD".equals(action)) {
            NightModeSettings.getInstance().setSecretTab(true);
            BrowserController.getInstance().addTab(false);
            return;
        }

        final Bundle extras = intent.getExtras();
        String url;
        if (extras != null) {
            // This is a search handed over by another app. The query is tried first, then the data
            // URI, and new_search decides whether the URL opens in a new tab.
            if (extras.get("com.android.browser.application_id") != null) {
                url = extras.getString(SearchManager.QUERY);
                if (TextUtils.isEmpty(url)) {
                    url = intent.getDataString();
                }
                boolean newSearch = extras.getBoolean("new_search");
                BrowserController.getInstance().openUrl(url, newSearch);
                return;
            } else if (extras.containsKey("web_browser_shortcut")) {
                // A shortcut whose URL already shows in the current tab is ignored. Any other
                // opens in a new tab, and with no return after it the method goes on to the
                // data-string step below.
                url = (String) extras.get("web_browser_shortcut");
                if (!TextUtils.isEmpty(url)) {
                    CustomWebView currentTab = BrowserController.getInstance().getCurrentWebView();
                    if (currentTab != null && url.equals(currentTab.getUrl())) {
                        return;
                    }
                    BrowserController.getInstance().openUrl(url, true);
                }
            }
        }

        // An empty data string falls back to the search query. If both are empty, nothing is
        // opened.
        url = intent.getDataString();

        if (TextUtils.isEmpty(url)) {
            url = intent.getStringExtra(SearchManager.QUERY);
        }
        if (TextUtils.isEmpty(url))
            return;

        BrowserController.getInstance().openUrl(url, false);
    }

    /**
     * Counts only the tabs of the current mode. For example, 5 tabs with 2 secret gives 2 in
     * secret mode and 3 in normal mode. The method has side effects: a zero count either adds a
     * normal tab or leaves secret mode, then counts again.
     */
    public int getTabCount() {
        int result;
        boolean isSecretTabSelectedGlobal = NightModeSettings.getInstance().isSecretTab();
        int secretTabCount = 0;
        for (int i = 0; i < BrowserController.getInstance().getTabCount(); i++) {
            if (BrowserController.getInstance().getTab(i).isSecretTab()) {
                secretTabCount += 1;
            }
        }
        if (isSecretTabSelectedGlobal) {
            result = secretTabCount;
        } else {
            result = BrowserController.getInstance().getTabCount() - secretTabCount;
        }

        if (result == 0) {
            // In normal mode a tab is added, so the recount returns at least 1. In secret mode the
            // mode switches to normal, and the recount may add a normal tab.
            if (!NightModeSettings.getInstance().isSecretTab()) {
                BrowserController.getInstance().addTab(false);
            } else {
                NightModeSettings.getInstance().setSecretTab(false);
            }

            // count again now that the current mode has a tab
            return getTabCount();
        }

        return result;
    }


    @Override
    public boolean onPreCreate() {
        EventBusHolder.getInstance().register(this);
        ThemeManager.getInstance().setCallback(new ThemeChangeListener());
        BrowserDefaults.getInstance().setCallback(new SettingsChangeListener());

        return super.onPreCreate();
    }


    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onScrollChanged(WebView view, int x, int y, int oldX, int oldY, boolean isHit) {

    }

    public HomeController getHomeController() {
        return homeController;
    }


    public FindOnPageBar getTabController() {
        return tabController;
    }


    public boolean isSecretTabMode() {
        return BrowserController.getInstance().isSecretTabMode();
    }


    /**
     * Used by onKeyDown so that volume keys do not flip pages while audio is active. A null
     * AudioManager counts as not playing.
     */
    public boolean isMusicPlaying() {
        AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        if (audioManager != null && audioManager.isMusicActive()) {
            return true;
        } else {
            return false;
        }
    }

    private void onPermissionDismissed() {
    }

    public void refreshHomePage() {
        homeController.getHomePage().refresh();
    }

    public void loadUrl(String url) {
        BrowserController.getInstance().openUrl(url, false);
    }

    public void loadInTab(String url, boolean newTab) {
        BrowserController.getInstance().openUrl(url, newTab);
    }

    /**
     * Brings the bars in line with the current tab and mode; the value is passed to
     * setFlipTopVisibility2 (-1 keeps it).
     */
    public void updateToolbarState(int flipTopVisibility) {
        updateViewVisibility();
        setFlipTopVisibility2(flipTopVisibility);
    }

    public void loadUrlWithMode(String url, boolean isIncognito) {
        BrowserController.getInstance().openUrlWithMode(url, isIncognito);
    }


    /**
     * The result comes back to onActivityResult under request code 206. If no speech recognizer
     * can be started, the exception leads to a dialog offering to install one.
     */
    public void startVoiceSearch() {
        try {
            Intent i = new Intent("android.speech.action.RECOGNIZE_SPEECH");
            i.putExtra("android.speech.extra.LANGUAGE_MODEL", "free_form");
            i.putExtra("android.speech.extra.PROMPT", getString(R.string.starting_speech));
            startActivityForResult(i, 206);
        } catch (Exception localException1) {
            // no speech recognizer available, offer to install one
            if (speechDialog != null && speechDialog.isShowing())
                return;
            DialogBuilder.DialogParams params = BrowserUiUtils.createDefaultDialog(this);
            params.title = getString(R.string.tips);
            params.message = getString(R.string.download_speech);
            params.negativeText = getString(R.string.cancel);
            params.positiveText = getString(R.string.download);
            params.positiveListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    Uri localUri = Uri.parse("https://play.google.com/store/apps/details?id=" + "com.google.android.googlequicksearchbox");
                    Intent localIntent = new Intent("android.intent.action.VIEW", localUri);
                    startActivity(localIntent);
                }
            };
            params.negativeListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            };
            speechDialog = new DialogBuilder(this, params);
            speechDialog.show();
        }
    }

    /**
     * Lists the resources that the current tab's web view client has collected. With none, or a
     * null list, only a toast appears.
     */
    public void showResourceSniffer() {
        CustomWebView currentTab = BrowserController.getInstance().getCurrentWebView();
        if (currentTab == null)
            return;

        CustomWebViewClient webViewClient = currentTab.getCustomWebViewClient();
        List<DownloadFile> fileList = webViewClient.getDownloadFiles();

        if (fileList == null || fileList.size() <= 0) {
            ToastUtils.show(this, R.string.resource_sniffer_no_resource);
        } else {
            snifferDialog = new ResourceSnifferDialog(this, fileList);
            snifferDialog.open();
            // The new-resource flag is cleared only when the list is actually shown.
            webViewClient.setHasNewResource(false);
        }
    }


    /**
     * The count passed in is not used. After 100 ms the count is worked out again with
     * getTabCount, so the three views show only the current mode's tabs. That call may also add a
     * tab or change the mode.
     */
    @Override
    public void onTabCountChanged(final int count) {

        BackgroundTask.postDelayed("TagOnStackCountChanged", new Runnable() {
            @Override
            public void run() {
                int realCount = getTabCount();

                homeController.getHomePage().setTabCount(realCount);

                tabController.setTabCount(realCount);

                navigationBar.setTabCount(realCount);

            }
        }, 100L);
    }


    /**
     * Nothing is shown only when both the app's target SDK and the device are API 33 or higher. If
     * either is below 33, the dialog still appears.
     */
    private void showStoragePermissionDialog(final int requestCode) {
        int targetSdkVersion = AppContextHolder.getInstance().getContext().getApplicationInfo().targetSdkVersion;
        if (targetSdkVersion >= 33 && Build.VERSION.SDK_INT >= 33) {
            return;
        }
        MenuStyle menu = new BasicMenuStyle(this, true)
                .setMode(2)
                .setSelected(true)
                .setHighlighted(true);

        DialogBuilder.DialogParams dialogParams = PermissionHelper.showStoragePermissionDialog(this, requestCode, menu);
        dialogParams.negativeListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Only request code 1, which comes from a denied 3002 request, runs the dismissal
                // hook.
                if (requestCode == 1) {
                    onPermissionDismissed();
                }
            }
        };

        dialogParams.keyListener = new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // The back key is handled on key-up only. Returning false leaves the event
                // unconsumed.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    dialog.dismiss();
                    if (requestCode == 1) {
                        onPermissionDismissed();
                    }
                }
                return false;
            }
        };

        PermissionDialogs.applyStyle(this, dialogParams, menu, R.drawable.ic_dialog_permission_storage);
        DialogBuilder.showDialog(this, dialogParams);
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Each denied request code maps to a dialog code: 3002 becomes 1 and 3006 becomes 3. Other
        // codes are ignored.
        switch (requestCode) {
            case 3002:
                showStoragePermissionDialog(1);
                break;
            case 3006:
                showStoragePermissionDialog(3);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        try {

            switch (requestCode) {
                // speech recognition result
                case 206: {
                    // The lock is skipped once on return from every speech result, whether the
                    // recognition succeeded or not.
                    AppLockManager.getInstance().setScreenLocked(false);
                    if (resultCode == RESULT_OK) {
                        ArrayList<String> textMatchList = intent
                                .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                        if (textMatchList != null && textMatchList.size() > 0) {
                            // The first recognition match is opened in the current tab as a URL or
                            // search query.
                            loadUrl(textMatchList.get(0));
                            return;
                        }
                    }
                    break;
                }
                // file chooser result
                case 202: {
                    if (fileChooserCallback == null) {
                        return;
                    }

                    // A cancelled chooser or a missing intent yields null. A picked file is
                    // wrapped in a one-element array, as WebView's file chooser callback expects.
                    Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
                    if (fileChooserCallback != null) {
                        fileChooserCallback.onReceiveValue(result == null ? null : new Uri[]{result});
                        fileChooserCallback = null;
                    }
                    break;
                }
                case 205:
                    if (resultCode == RESULT_OK) {
                        // Reloads the home page only when the launched screen reported RESULT_OK.
                        homeController.getHomePage().reloadData();
                    }
                    break;
            }
        } catch (Exception e) {
            // results that cannot be handled are ignored
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web_browser;
    }


    @Override
    public void onBackPressed() {
        // Back closes the top layer first, in this order: the screenshot overlay, the find bar,
        // then a web page's full-screen custom view. Only when none is open does it show the toast
        // and leave.
        if (screenshotLayout.getVisibility() == View.VISIBLE) {
            screenshotLayout.setVisibility(View.GONE);
            // Takes the same lock as the pool-thread save and share tasks, so the bitmap is not
            // recycled while one of them writes it.
            synchronized (this) {
                if (screenshotBitmap != null && !screenshotBitmap.isRecycled()) {
                    screenshotBitmap.recycle();
                }
            }
        } else if (tabController.isFindBarShown()) {
            tabController.hideFindBar();
        } else if (BrowserController.getInstance().getCurrentWebView() != null && BrowserController.getInstance().getCurrentWebView().getCustomChromeClient().getCustomViewHandler() != null
                && BrowserController.getInstance().getCurrentWebView().getCustomChromeClient().getCustomViewHandler().isCustomViewShowing()) {
            BrowserController.getInstance().getCurrentWebView().getCustomChromeClient().getCustomViewHandler().hideCustomView();
        } else {
            AppToast.show(getResources().getString(R.string.all_browsing_data_deleted));
            super.onBackPressed();
        }


    }

    /**
     * The screenshot share and save work runs on ThreadPool threads under the activity's lock.
     * Share keeps the bitmap so it can still be saved afterwards, while save recycles it when
     * done.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.flip_top) {
            // Calls pageUp and then scrollTo(0, 0), which ends at the top of the page.
            BrowserController.getInstance().pageUp();
            BrowserController.getInstance().scrollTo(0, 0);
        } else if (id == R.id.fullscreen_button) {
            // The button shows only in fullscreen, so a click turns fullscreen off, saves that
            // choice, and updates the views through onFullscreenChanged.
            Prefs.getInstance().putBoolean("prisario_is_full_sceen", false);
            onFullscreenChanged(false);
            ToastUtils.showShort(this, R.string.full_screen_off);
        } else if (id == R.id.screenshot_close) {
            screenshotLayout.setVisibility(View.GONE);
            synchronized (this) {
                if (screenshotBitmap != null && !screenshotBitmap.isRecycled()) {
                    screenshotBitmap.recycle();
                }
            }
        } else if (id == R.id.screenshot_share) {
            ThreadPool.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    synchronized (WebBrowserActivity.this) {
                        if (screenshotBitmap != null && !screenshotBitmap.isRecycled()) {
                            // Writes to a fixed temporary name, so each share overwrites the
                            // previous temporary file before it is shared.
                            File saveFile = BrowserUiUtils.saveScreenshot(screenshotBitmap, "ScreenshotTemp.jpg", false);
                            if (saveFile != null) {
                                BrowserUiUtils.shareImageFile(WebBrowserActivity.this, saveFile.getPath());
                            }
                        }
                    }
                }
            });
        } else if (id == R.id.screenshot_save) {
            // The overlay is hidden at once on the UI thread. The save finishes in the background
            // and then recycles the bitmap.
            screenshotLayout.setVisibility(View.GONE);
            ThreadPool.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    synchronized (WebBrowserActivity.this) {
                        if (screenshotBitmap != null && !screenshotBitmap.isRecycled()) {
                            // The current time in milliseconds keeps each saved file name unique
                            // across saves.
                            String saveFileName = "Screenshot_" + System.currentTimeMillis() + ".jpg";
                            BrowserUiUtils.saveScreenshot(screenshotBitmap, saveFileName, true);
                            screenshotBitmap.recycle();
                        }
                    }
                }
            });
        }
    }

    /**
     * Volume keys flip pages only when the feature is on and its mode index is 1. The stored
     * settings fall back to the BrowserDefaults config values.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // volume keys flip pages when quick page flip is enabled in volume key mode
        boolean usePage = WebDbSettings.getInstance().getBoolean("prisario_quick_page_flip_enable", BrowserDefaults.getInstance().getConfig().quickPageFlipEnabled)
                && WebDbSettings.getInstance().getInt("prisario_quick_page_flip_index", BrowserDefaults.getInstance().getConfig().quickPageFlipIndex) == 1;
        if (usePage) {
            switch (keyCode) {

                case KeyEvent.KEYCODE_VOLUME_UP: {
                    if (!isMusicPlaying()) {
                        // Returns true only when pageUp reports a scroll. Otherwise the key falls
                        // through to super.onKeyDown, so at the top of a page the key still
                        // changes the volume.
                        if (BrowserController.getInstance().pageUp()) {
                            return true;
                        }
                    } else {
                        ToastUtils.showMessage(this, getString(R.string.valume_btn_conflict));
                    }


                    break;
                }


                case KeyEvent.KEYCODE_VOLUME_DOWN: {
                    if (!isMusicPlaying()) {
                        if (BrowserController.getInstance().pageDown()) {
                            return true;
                        }
                    } else {
                        ToastUtils.showMessage(this, getString(R.string.valume_btn_conflict));
                    }

                    break;
                }


            }
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Null checks cover the controller or dialog not having been created yet.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (homeController != null) {
            homeController.onConfigurationChanged(newConfig);
        }
        if (snifferDialog != null) {
            snifferDialog.onConfigurationChanged(newConfig);
        }
    }


    @Override
    public void onThemeChanged() {
        // Every step sits in one try, so a failure logs and skips all the theme updates after it.
        try {
            super.onThemeChanged();

            tabController.applyTheme();

            BrowserController.getInstance().onThemeChanged();

            homeController.onThemeChanged();

            navigationBar.applyTheme();

            actionBarMarginTop.setBackgroundColor(DrawableHelper.getBarColor(false));
            mainTitleParent.setBackgroundColor(DrawableHelper.getBarColor(false));

            BrowserUiUtils.applyStatusBarStyle(this);

            // The flip-top icon is tinted white in night mode and grey in day mode, and its
            // background drawable is chosen to match.
            ImageViewCompat.setImageTintList(flipTopButton, new ColorStateList(new int[][]{ColorStates.STATE_DEFAULT},
                    new int[]{ThemeManager.getInstance().isNightMode() ? 0xFFFFFFFF : 0xFF666666}));
            flipTopButton.setBackgroundResource(ThemeManager.getInstance().isNightMode() ? R.drawable.flip_top_bg_night : R.drawable.flip_top_bg_day);

            int themeColor = ThemeManager.getInstance().getThemeColor();
            int iconColor = ThemeManager.getInstance().getSecondaryColor();
            // The fullscreen icon is picked from the current fullScreen state and drawn as
            // checkable in the theme and secondary colors.
            int drawableId = fullScreen ? R.drawable.ic_full_screen_24dp_enable : R.drawable.ic_full_screen_24dp;
            fullscreenButton.setImageDrawable(DrawableHelper.createCheckableDrawable(getResources(), drawableId, themeColor, iconColor));


        } catch (Exception e) {
            Logger.error("WebBrowserActivity", e);
        }


    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The registration check keeps a double unregister from failing.
        if (EventBusHolder.getInstance().isRegistered(this)) {
            EventBusHolder.getInstance().unregister(this);
        }
    }

    @Subscribe
    public void onEvent(FileMenuEvent event) {

        // Tapping the menu item opens the event's file path as a file URI in the current tab.
        MenuPopup.createFileMenu(this, event.item, ThemeManager.getInstance().isNightMode()).setOnItemClickListener(new MenuPopup.OnItemClickListener() {
            @Override
            public void onClick(View item) {
                loadUrl(Uri.fromFile(new File(event.path)).toString());
            }
        }).show();

    }

    @Subscribe
    public void onEvent(DownloadStartEvent event) {
        ToastUtils.showShort(this, R.string.downloading2);
    }

    @Subscribe
    public void onEvent(DownloadMenuEvent event) {
        MenuPopup.createDownloadMenu(this, event.item, ThemeManager.getInstance().isNightMode()).show();
    }

    @Subscribe
    public void onEvent(TabSwitchEvent event) {
        getHomeController().getHomePage().setCurrentPage(event.getPage(), false);
    }

    @Subscribe
    public void onEvent(HomeItemDeleteEvent event) {
        homeController.getHomePage().deleteItem(false, event.item);
    }

    @Subscribe
    public void onEvent(HomeItemPinEvent event) {
        // A pin event with a null item is ignored.
        if (event.item != null) {
            homeController.getHomePage().setItemPinned(true, event.item);
        }
    }

    @Subscribe
    public void onEvent(HomeItemUnpinEvent event) {
        homeController.getHomePage().setItemPinned(false, event.item);
    }

    @Subscribe
    public void onEvent(HomeItemMoveEvent event) {
        // After the item is added, the home page is set to the page it is already on, with true as
        // the second argument.
        getHomeController().getHomePage().addItem(event.getItem());
        HomePageDisplay display = getHomeController().getHomePage();
        display.setCurrentPage(display.getCurrentPage(), true);
    }

    @Subscribe
    public void onEvent(CommandEvent event) {
        int command = event.getCommand();
        // The event data must be a String for 107 and 1201 and an Integer for 1202, or the cast
        // throws. 107 opens in the current tab, 1201 in a new tab, and 1202 passes the value on,
        // so -1 keeps its meaning. Unknown codes are ignored.
        switch (command) {
            case 100:
                BrowserController.getInstance().reopenTab();
                break;
            case 101:
                BrowserController.getInstance().prepareTabSwitch();
                BrowserController.getInstance().switchTab();
                break;
            case 105:
                BrowserController.getInstance().refreshHomeData();
                break;
            case 107:
                BrowserController.getInstance().openUrl((String) event.getData(), false);
                break;
            case 1201:
                BrowserController.getInstance().openUrl((String) event.getData(), true);
                break;
            case 1202:
                setFlipTopVisibility2((Integer) event.getData());
                break;

            case 1200:
                BrowserController.getInstance().closeAllTabs();
                break;
        }

    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Intents sent to the running activity go through the same routing as the launch intent,
        // with no saved-state check.
        handleIntent(intent);
    }


    @Override
    public void onLowMemory() {
        super.onLowMemory();

        BrowserController.getInstance().onLowMemory();
    }

    @Override
    protected void onPause() {
        super.onPause();

        BrowserController.getInstance().onPause();


        if (homeController != null) {
            homeController.getHomePage().onPause();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();

        BrowserController.getInstance().onResume();


        if (homeController != null) {
            homeController.getHomePage().onResume();
        }

        tabController.refreshSearchIcon();

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        BrowserController.getInstance().onSaveInstanceState();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // When the activity is finishing, the controller gets its final onDestroy. A stop that is
        // not finishing only gets onStop.
        if (isFinishing()) {
            BrowserController.getInstance().onDestroy();
        } else {
            BrowserController.getInstance().onStop();

        }
    }

    /**
     * Sets the flip-top button visibility; -1 hides it in secret tab mode and otherwise leaves it as is.
     */
    public void setFlipTopVisibility2(int visibility) {
        if (flipTopButton == null) {
            return;
        }
        if (visibility != -1) {
            flipTopButton.setVisibility(visibility);
            // The current web view is given the same visibility so its own state matches the
            // button.
            if (BrowserController.getInstance().getCurrentWebView() != null) {
                BrowserController.getInstance().getCurrentWebView().setFlipTopVisibility(visibility);
            }
            return;
        }

        // With -1 outside secret mode, nothing changes.
        if (isSecretTabMode()) {
            if (flipTopButton.getVisibility() != View.GONE) {
                flipTopButton.setVisibility(View.GONE);
                if (BrowserController.getInstance().getCurrentWebView() != null) {
                    BrowserController.getInstance().getCurrentWebView().setFlipTopVisibility(View.GONE);
                }
            }

        }


    }


    /**
     * Assigned in onInitViews and read by updateViewVisibility and onThemeChanged, so none of
     * those may run before init.
     */
    private AppCompatImageView fullscreenButton;

    /**
     * super runs first, and then the fullScreen field is read rather than the parameter. The
     * visibility rules are the same as in updateViewVisibility.
     */
    @Override
    public void onFullscreenChanged(boolean fullscreen) {

        super.onFullscreenChanged(fullscreen);

        fullscreenButton.setVisibility(fullScreen && !isSecretTabMode() ? View.VISIBLE : View.GONE);

        fullscreenButton.setSelected(fullScreen);

        navigationBar.setVisibility(!isSecretTabMode() && fullScreen ? View.GONE : View.VISIBLE);
    }

    private void updateBannerAd() {
        // The child-count check adds the banner only once, however many times the mode is applied
        // again.
        if (isSecretTabMode()) {
            if (bannerLayout.getChildCount() > 0)
                return;
            View bannerView = View.inflate(this, R.layout.layout_banner_ad, null);
            bannerLayout.addView(bannerView);
        } else {
            bannerLayout.removeAllViews();
        }

    }
}
