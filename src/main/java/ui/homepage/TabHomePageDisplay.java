/*
 * Shows a tab-style home page: a header with back and tab-switcher buttons, a tab count, a themed
 * search bar and a RecyclerView of home items whose clicks come back to this class. Items are read
 * from BookmarkManager by an AsyncTaskBuilder task, and its callback adds a type-1000 tile and
 * hands the list to the adapter. A pageVisible flag, set in onResume and cleared in onPause,
 * decides whether message 101 asks the activity to refresh the home page. URL openings are delayed
 * 100 ms through TabHomeHandler, with an interstitial before loads in the current tab; attach and
 * detach add and remove the root view and start or cancel the refresh.
 */
package ui.homepage;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import applocker.password.safe.fingerprint.locker.R;

import com.prisario.browser.activity.SearchActivity;
import com.prisario.browser.activity.TabManagerActivity;
import com.prisario.browser.activity.WebBrowserActivity;
import com.prisario.browser.manager.CatchExceptionLayoutManager;

import com.android.webviewlib.BrowserController;
import app.browser.ui2.BrowserUiUtils;
import app.core.AdsHelper;

import adapter.HomePageAdapter;

import gift.GiftManager;

import bookmark.BookmarkManager;

import model.HomeItem;

import theme.ThemeManager;

import touch.HomeItemTouchCallback;

import util.ListUtils;
import util.ScreenUtil;
import util.ToastUtils;

import settings.NightModeSettings;

import base.ItemViewHolder;

import async.AsyncTaskBuilder;
import async.AsyncTaskCallback;
import async.AsyncTaskPublisher;
import async.AsyncTaskWork;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.List;

/**
 * HomePageDisplay for the tab layout; it is the click listener for the header and search views and
 * for the adapter's tiles.
 */
public class TabHomePageDisplay extends HomePageDisplay implements View.OnClickListener {

    private final RecyclerView recyclerView;
    private CatchExceptionLayoutManager layoutManager;
    public HomePageAdapter adapter;
    /**
     * True only between onResume and onPause; it is false after construction until the first
     * onResume.
     */
    private boolean pageVisible;
    private final View rootView;
    private final View contentView;
    private final View searchLayout;
    private final TextView searchText;
    private final TextView tabCountView;
    /**
     * Configuration defines orientation 2 as ORIENTATION_LANDSCAPE; onConfigurationChanged updates
     * this field.
     */
    private boolean landscape = activity.getResources().getConfiguration().orientation == 2;
    /**
     * All delayed work (URL loads and the visibility-gated refresh) goes through this one handler,
     * so it can be cancelled by message code.
     */
    private final TabHomeHandler handler = new TabHomeHandler(this);

    // Messages: 100 loads a url in the current tab, 101 reloads when visible, 103 loads a url in the new tab
    public static class TabHomeHandler extends Handler {
        /**
         * Held weakly, so messages still waiting in the queue do not keep the page reachable; once
         * it is collected, they are dropped.
         */
        private final WeakReference<TabHomePageDisplay> pageRef;

        TabHomeHandler(TabHomePageDisplay page) {
            this.pageRef = new WeakReference<>(page);
        }

        @Override
        public void handleMessage(Message msg) {
            TabHomePageDisplay page = this.pageRef.get();
            if (page == null) {
                return;
            }
            switch (msg.what) {
                case 100:
                    // A message whose obj is not a String is ignored.
                    if (msg.obj instanceof String) {
                        String url = (String) msg.obj;
                        // The URL is loaded only when the interstitial helper runs the callback.
                        AdsHelper.showFeatureInterstitial(page.activity, new Runnable() {
                            @Override
                            public void run() {
                                page.activity.loadUrl(url);
                            }
                        });
                        return;
                    }
                    return;
                case 101:
                    page.reloadIfVisible();
                    return;
                case 103:
                    if (msg.obj instanceof String) {
                        String url = (String) msg.obj;
                        // The Thread is handed over only as a Runnable, so its run body executes
                        // on the UI thread and no new thread is started.
                        page.activity.runOnUiThread(new Thread(new Runnable() {
                            @Override
                            public void run() {
                                page.activity.loadInTab(url, false);
                                // Clearing the pending URL after the load stops openHomeUrl from
                                // opening it a second time.
                                page.setPendingUrl("");
                            }
                        }));
                        return;
                    }
                    return;
                default:
                    return;
            }
        }
    }

    public TabHomePageDisplay(WebBrowserActivity browserActivity, ViewGroup viewGroup) {
        super(browserActivity, viewGroup);
        View findViewById;
        this.rootView = View.inflate(browserActivity, R.layout.home_page_display_tab, null);
        // Runs before the views below are looked up in the inflated layout.
        initContentView(this.rootView);
        // captureBitmap draws this content view rather than the whole root.
        this.contentView = this.rootView.findViewById(com.google.android.material.R.id.content);
        findViewById = this.rootView.findViewById(R.id.home_page_back);
        findViewById.setOnClickListener(this);
        findViewById = this.rootView.findViewById(R.id.home_page_navigation_tabs);
        findViewById.setOnClickListener(this);
        this.tabCountView = (TextView) this.rootView.findViewById(R.id.home_page_navigation_tabs_count);
        this.searchLayout = this.rootView.findViewById(R.id.home_search_layout);
        this.searchText = (TextView) this.rootView.findViewById(R.id.home_page_search_text);
        this.searchText.setOnClickListener(this);
        findViewById = this.rootView.findViewById(R.id.home_page_mic);
        findViewById.setOnClickListener(this);
        findViewById = this.rootView.findViewById(R.id.home_page_search);
        findViewById.setOnClickListener(this);
        this.recyclerView = (RecyclerView) this.rootView.findViewById(R.id.home_page_recycler_view);
        this.adapter = new HomePageAdapter(this.activity);
        this.adapter.setItemClickListener(this);
        this.adapter.setItemPadding(0, 0);
        // Needs the adapter assigned on the line above.
        this.resetAdapterPosition();
        // Must run before setLayoutManager, because it is what creates layoutManager.
        updateLayoutManager();
        this.recyclerView.setLayoutManager(this.layoutManager);
        this.recyclerView.setAdapter(this.adapter);
        // Drag and swipe gestures on the tiles are handled by HomeItemTouchCallback on the same
        // adapter.
        new androidx.recyclerview.widget.ItemTouchHelper(new HomeItemTouchCallback(this.adapter)).attachToRecyclerView(this.recyclerView);
        ThemeManager.getInstance().applyTheme(this.rootView);
        updateSearchStyle();
    }

    // Inserts a tile of type 1000 as the second item, or as the first one when the list is empty.
    private void addHomeTile(List<HomeItem> list) {
        HomeItem homeItem = new HomeItem();
        homeItem.setType(1000);
        // Changes the caller's list in place; for [A, B] the result is [A, tile, B].
        if (ListUtils.size(list) == 0) {
            list.add(homeItem);
        } else {
            list.add(1, homeItem);
        }
    }

    // 4 to 6 columns depending on screen size and orientation
    private void updateLayoutManager() {
        boolean largeScreen = BrowserUiUtils.isLargeScreen(this.activity);
        // Traced cases: large screen in landscape gives 6, large screen in portrait gives 5, small
        // screen in landscape gives 5, small screen in portrait gives 4.
        int columns = 5;
        if (largeScreen) {
            if (ScreenUtil.isLandscape(this.activity)) {
                columns = 6;
            }
        } else if (!ScreenUtil.isLandscape(this.activity)) {
            columns = 4;
        }
        if (this.layoutManager == null) {
            this.layoutManager = new CatchExceptionLayoutManager(this.activity, columns);
        } else {
            this.layoutManager.setSpanCount(columns);
        }
        // Set again on every call, so each item always spans one cell, also after a rotation.
        this.layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return 1;
            }
        });
    }

    private void updateSearchStyle() {
        // Picks the background by theme and night mode: light theme at night gives night_black,
        // light theme by day gives day_black, dark theme by day gives day_white, and dark theme at
        // night keeps this night_white default.
        int backgroundRes = R.drawable.home_page_as_search_night_white_bg;
        if (ThemeManager.getInstance().getCurrentTheme().isLight()) {
            if (ThemeManager.getInstance().isNightMode()) {
                backgroundRes = R.drawable.home_page_as_search_night_black_bg;
            } else {
                backgroundRes = R.drawable.home_page_as_search_day_black_bg;
            }
        } else if (!ThemeManager.getInstance().isNightMode()) {
            backgroundRes = R.drawable.home_page_as_search_day_white_bg;
        }
        this.searchLayout.setBackgroundResource(backgroundRes);
        TextView textView = this.searchText;
        int textColor;
        // Light themes take the theme's text color; other themes use the fixed color constant
        // below.
        if (ThemeManager.getInstance().getCurrentTheme().isLight()) {
            textColor = ThemeManager.getInstance().getTextColor();
        } else {
            textColor = -1711276033;
        }
        textView.setTextColor(textColor);
    }

    public void notifyDataChanged() {
        if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }
    }

    public void reloadIfVisible() {
        // A refresh that fires before the first onResume or after onPause does nothing.
        if (this.pageVisible) {
            this.activity.refreshHomePage();
        }
    }

    public void scheduleRefresh(long delayMillis) {
        // Dropping any pending 101 first means repeated calls produce one refresh, timed from the
        // latest call.
        this.handler.removeMessages(101);
        this.handler.sendEmptyMessageDelayed(101, delayMillis);
    }

    @Override
    public boolean onItemLongClick(ItemViewHolder itemViewHolder, int position) {
        // Only view type 3 opens the item menu, and returning true consumes the long press.
        if (this.adapter.getItemViewType(position) == 3) {
            BrowserUiUtils.showHomeItemMenu(this, (HomePageAdapter.HomeItemHolder) itemViewHolder, position);
            return true;
        }
        return false;
    }

    @Override
    public void onItemClick(ItemViewHolder itemViewHolder, final int position) {
        // Type 2 opens the gift, type 3 loads the tile's URL and type 4 opens the add dialog, the
        // last two after an interstitial; other types do nothing.
        switch (this.adapter.getItemViewType(position)) {
            case 2:
                GiftManager.getInstance().showGift(this.activity);
                return;
            case 3:
                AdsHelper.showFeatureInterstitial(this.activity, new Runnable() {
                    @Override
                    public void run() {
                        // The item at this position is looked up only when the interstitial
                        // callback runs.
                        TabHomePageDisplay.this.activity.loadUrl(TabHomePageDisplay.this.adapter.getItem(position).getUrl());
                    }
                });
                return;
            case 4:
                AdsHelper.showFeatureInterstitial(this.activity, new Runnable() {
                    @Override
                    public void run() {
                        BrowserUiUtils.showAddHomePageDialog(TabHomePageDisplay.this.activity, TabHomePageDisplay.this);
                    }
                });
                return;
            default:
                return;
        }
    }

    @Override
    public void onDetach() {
        // Only a page that is attached is removed, and its pending refresh is cancelled with it.
        if (this.rootView.getParent() != null) {
            this.container.removeView(this.rootView);
            this.handler.removeMessages(101);
        }
    }

    @Override
    public HomePageAdapter getAdapter() {
        return this.adapter;
    }

    @Override
    public Bitmap captureBitmap() {
        // The drawing cache is turned on just for this capture and then turned off and destroyed
        // again.
        this.contentView.setDrawingCacheEnabled(true);
        Bitmap cache = this.contentView.getDrawingCache();
        if (cache == null || cache.isRecycled()) {
            cache = null;
        } else {
            // Copied because the cache bitmap is destroyed below; the method returns null when no
            // usable cache exists.
            cache = Bitmap.createBitmap(cache);
        }
        this.contentView.setDrawingCacheEnabled(false);
        this.contentView.destroyDrawingCache();
        return cache;
    }

    @Override
    public void resetAdapterPosition() {
        this.adapter.setSelectedPosition(0);
    }

    @Override
    public void loadData() {
        // The work step reads the home items, and the callback adds the type-1000 tile to that
        // same list before giving it to the adapter.
        AsyncTaskBuilder.create(null).setWork(new AsyncTaskWork<Void, Void, Void, List<HomeItem>>() {
            @Override
            public List<HomeItem> doWork(Void param, AsyncTaskPublisher<Void> asyncTaskPublisher, Void... params) {
                return BookmarkManager.getInstance().getHomeItems();
            }
        }).setCallback(new AsyncTaskCallback<Void, List<HomeItem>>() {
            @Override
            public void onResult(Void param, List<HomeItem> result) {
                TabHomePageDisplay.this.addHomeTile(result);
                TabHomePageDisplay.this.adapter.setItems(result);
            }
        }).execute(new Void[0]);
    }

    @Override
    public void onAttach() {
        // The parent check lets repeated attach calls add the view, load data and schedule a
        // refresh only once.
        if (this.rootView.getParent() == null) {
            this.container.addView(this.rootView);
            loadData();
            // If this refresh fires before onResume has set pageVisible, reloadIfVisible skips it.
            scheduleRefresh(200);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        boolean isLandscape = false;
        // Configuration defines orientation 2 as ORIENTATION_LANDSCAPE.
        if (newConfig.orientation == 2) {
            isLandscape = true;
        }
        this.landscape = isLandscape;
        updateLayoutManager();
    }

    @Override
    public void onPause() {
        // Any 101 message that arrives after this is ignored until the next onResume.
        this.pageVisible = false;
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void dismissPopup() {
    }

    @Override
    public void onClick(View view) {
        // Back goes through onBackPressed, the tabs button opens the tab manager, the search text
        // and search icon open SearchActivity, the mic starts voice search, and other ids are
        // ignored.
        if (view.getId() == R.id.home_page_back) {
            this.activity.onBackPressed();
        } else if (view.getId() == R.id.home_page_navigation_tabs) {
            TabManagerActivity.start(this.activity);
        } else if (view.getId() != R.id.home_page_search_text && view.getId() != R.id.home_page_search) {
            if (view.getId() == R.id.home_page_mic) {
                this.activity.startVoiceSearch();
            }
        } else {
            SearchActivity.start(this.activity);
        }
    }

    @Override
    public void onResume() {
        // The flag is set before the call, so resuming always triggers a refresh right away.
        this.pageVisible = true;
        reloadIfVisible();
    }

    @Override
    public void setTabCount(int count) {
        // Shows the count as plain text in the tab button badge.
        this.tabCountView.setText(String.valueOf(count));
    }

    @Override
    public void applyTheme() {
        // Reapplies theme colors to the tree, then the search bar style, then rebinds every tile.
        ThemeManager.getInstance().applyTheme(this.rootView);
        updateSearchStyle();
        notifyDataChanged();
    }

    @Override
    public void openHomeUrl(boolean nightMode) {
        // Does nothing while pendingUrl is null or empty.
        if (!TextUtils.isEmpty(this.pendingUrl)) {
            openUrl(nightMode, this.pendingUrl);
        }
    }

    @Override
    public void openUrl(boolean nightMode, String url) {
        // Night mode is written only when it differs from the requested value.
        if (NightModeSettings.getInstance().isEnabled() != nightMode) {
            NightModeSettings.getInstance().setEnabled(nightMode);
        }
        BrowserController.getInstance().setHomePageShown(false);
        this.activity.updateToolbarState(-1);
        Message message = this.handler.obtainMessage();
        message.what = 100;
        message.obj = url;
        // A newer request replaces a pending one, so among calls less than 100 ms apart only the
        // last URL loads.
        this.handler.removeMessages(100);
        this.handler.sendMessageDelayed(message, 100);
    }

    @Override
    public void openUrlInNewTab(boolean nightMode, String url) {
        ToastUtils.show(this.activity, R.string.new_tab_opened);
        // The tab is created right away; message 103 loads the URL into it 100 ms later.
        BrowserController.getInstance().createTab(false, true);
        this.activity.updateToolbarState(-1);
        Message message = this.handler.obtainMessage();
        message.what = 103;
        message.obj = url;
        this.handler.removeMessages(103);
        this.handler.sendMessageDelayed(message, 100);
    }

    @Override
    public void openUrls(List<String> urls, boolean nightMode) {
        // A null or empty list leaves night mode and the tabs untouched.
        if (ListUtils.size(urls) > 0) {
            if (NightModeSettings.getInstance().isEnabled() != nightMode) {
                NightModeSettings.getInstance().setEnabled(nightMode);
            }
            for (String openUrl : urls) {
                BrowserController.getInstance().addTab(openUrl, true, nightMode);
            }
            // Empties the caller's list after each URL has been added as a tab, so the list passed
            // in must be mutable.
            urls.clear();
        }
    }

    @Override
    public void onItemAdded(int position, HomeItem item) {
        // addItem appends, so the new tile lands after the existing ones.
        this.adapter.addItem(item);
        // When the type-1000 tile sits first (the list was empty at load time), the swap moves the
        // new item in front of it; [tile] plus A becomes [A, tile].
        if (this.adapter.getItemCount() >= 2 && this.adapter.getItem(0).getType() == 1000) {
            Collections.swap(this.adapter.getItems(), 0, 1);
        }
        this.adapter.notifyDataSetChanged();
    }
}
