/*
 * Shows a grid home page inside the browser activity: it inflates a layout with a header, search
 * controls, a wallpaper and a RecyclerView of home items, and routes clicks on header views and
 * tiles back into this class. Items are read from BookmarkManager on a TaskRunner task, get an
 * extra type-1000 tile, and reach the adapter through a post to the main handler. Opening a URL
 * passes through GridHomeHandler with a 100 ms delay and an interstitial before the load.
 * Attaching adds the root view to the container, loads data and schedules a delayed refresh;
 * detaching removes the view and cancels that refresh.
 */
package ui.homepage;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import applocker.password.safe.fingerprint.locker.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.prisario.browser.activity.SearchActivity;
import com.prisario.browser.activity.WebBrowserActivity;
import com.prisario.browser.manager.CatchExceptionLayoutManager;

import com.android.webviewlib.BrowserController;
import app.browser.ui2.BrowserUiUtils;
import app.browser.ui2.ImageViewDrawableTarget;
import app.core.AdsHelper;
import app.menu2.MainMenuDialog;
import app.menu2.SearchPopup;

import base.ItemViewHolder;

import adapter.HomePageAdapter;

import gift.GiftManager;

import bookmark.BookmarkManager;

import model.HomeItem;

import theme.ThemeManager;

import touch.HomeItemTouchCallback;

import util.DensityUtils;
import util.ListUtils;
import util.LayoutUtils;
import util.Logger;
import util.MainHandler;
import util.ScreenUtil;
import util.ToastUtils;

import settings.NightModeSettings;

import task.TaskRunner;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.List;

/**
 * HomePageDisplay for the grid layout; it is the click listener for the header views and, through
 * setItemClickListener, for the adapter's tiles.
 */
public class GridHomePageDisplay extends HomePageDisplay implements View.OnClickListener {

    private final RecyclerView recyclerView;
    /**
     * Created lazily by the first updateLayoutManager call in the constructor and only re-spanned
     * after that.
     */
    private CatchExceptionLayoutManager layoutManager;
    private final View rootView;
    public HomePageAdapter adapter;
    public AppCompatImageView selectSearchButton;
    public AppCompatImageView wallpaperView;
    /**
     * All delayed work (URL loads and the refresh) goes through this one handler, so it can be
     * cancelled by message code.
     */
    private final GridHomeHandler handler = new GridHomeHandler(this);

    // Messages: 100 loads a url in the current tab, 102 runs the delayed refresh, 103 loads a url in the new tab
    public static class GridHomeHandler extends Handler {
        /**
         * Held weakly, so messages still waiting in the queue do not keep the page reachable; once
         * it is collected, handleMessage drops them.
         */
        final WeakReference<GridHomePageDisplay> pageRef;

        GridHomeHandler(GridHomePageDisplay page) {
            this.pageRef = new WeakReference<>(page);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            GridHomePageDisplay page = this.pageRef.get();
            if (page == null) {
                return;
            }
            switch (msg.what) {
                case 100:
                    // A message whose obj is not a String is ignored.
                    if (msg.obj instanceof String) {
                        String url = (String) msg.obj;
                        // The URL is loaded only when the interstitial helper runs the callback,
                        // not when the message arrives.
                        AdsHelper.showFeatureInterstitial(page.activity, new Runnable() {
                            @Override
                            public void run() {
                                page.activity.loadUrl(url);
                            }
                        });
                        return;
                    }
                    return;
                case 102:
                    page.onDelayedRefresh();
                    return;
                case 103:
                    if (msg.obj instanceof String) {
                        final String url = (String) msg.obj;
                        // The Thread is handed over only as a Runnable, so its run body executes
                        // on the UI thread and no new thread is started.
                        page.activity.runOnUiThread(new Thread(new Runnable() {
                            @Override
                            public void run() {
                                page.activity.loadInTab(url, false);
                                // Clearing pendingUrl after the load stops a later openHomeUrl
                                // call from opening the same URL again.
                                page.pendingUrl = "";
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

    public GridHomePageDisplay(WebBrowserActivity browserActivity, ViewGroup viewGroup) {
        super(browserActivity, viewGroup);
        // Inflated without a parent; onAttach adds it to the container later.
        this.rootView = View.inflate(browserActivity, R.layout.home_page_display_grid, null);
        View findViewById = this.rootView.findViewById(R.id.home_page_back);
        findViewById.setOnClickListener(this);
        findViewById = this.rootView.findViewById(R.id.home_page_more);
        findViewById.setOnClickListener(this);
        findViewById = this.rootView.findViewById(R.id.home_page_title_url);
        findViewById.setOnClickListener(this);
        findViewById = this.rootView.findViewById(R.id.home_page_icon_mic);
        findViewById.setOnClickListener(this);
        findViewById = this.rootView.findViewById(R.id.home_page_icon_search);
        findViewById.setOnClickListener(this);
        // Runs before the search button lookup and the adapter setup that follow.
        initContentView(this.rootView);
        this.selectSearchButton = (AppCompatImageView) this.rootView.findViewById(R.id.home_page_select_search_btn);
        SearchPopup.updateAnchor(this.selectSearchButton);
        this.selectSearchButton.setOnClickListener(this);
        this.wallpaperView = (AppCompatImageView) this.rootView.findViewById(R.id.wallpaper);
        loadWallpaper();
        this.recyclerView = (RecyclerView) this.rootView.findViewById(R.id.home_page_recycler_view);
        this.adapter = new HomePageAdapter(this.activity);
        this.adapter.setItemClickListener(this);
        this.adapter.setItemPadding(0, 0);
        // Needs the adapter assigned on the line above, or it would throw.
        this.resetAdapterPosition();
        // Must run before setLayoutManager, because layoutManager is still null until this call
        // creates it.
        updateLayoutManager();
        this.recyclerView.setLayoutManager(layoutManager);
        this.recyclerView.setAdapter(this.adapter);
        // Drag and swipe gestures on the tiles are handled by HomeItemTouchCallback, which works
        // on the same adapter.
        new ItemTouchHelper(new HomeItemTouchCallback(this.adapter)).attachToRecyclerView(this.recyclerView);
        // Comes last because applyTheme calls notifyDataSetChanged on the adapter.
        applyTheme();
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
        // Only the first call builds the manager and its span lookup, which gives every item one
        // cell; later calls keep that lookup and change only the column count.
        if (this.layoutManager == null) {
            this.layoutManager = new CatchExceptionLayoutManager(this.activity, columns);
            this.layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return 1;
                }
            });
            return;
        }
        this.layoutManager.setSpanCount(columns);
    }

    private void refreshItems(final List<HomeItem> items) {
        // loadData calls this from a TaskRunner task, so the insertion and setItems are posted to
        // the main thread before they touch the adapter.
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (GridHomePageDisplay.this.adapter != null) {
                    GridHomePageDisplay.this.addHomeTile(items);
                    GridHomePageDisplay.this.adapter.setItems(items);
                }
            }
        });
    }

    private void loadWallpaper() {
        // Glide refuses to start a load for a destroyed activity, so the method returns early
        // instead.
        if (this.activity.isDestroyed()) {
            return;
        }
        if (this.wallpaperView != null) {
            // Falls back to the bundled wallpaper drawable when the themed path fails to load, and
            // is center-cropped with no fade.
            Glide.with(this.activity).load(ThemeManager.getInstance().getWallpaperPath()).error(R.drawable.prisario_wallpaper).priority(Priority.HIGH).centerCrop().dontAnimate().into(new ImageViewDrawableTarget(this.wallpaperView));
        }
    }

    /**
     * Runs when message 102 arrives and again on each onResume.
     */
    public void onDelayedRefresh() {
    }

    public void scheduleRefresh(long delayMillis) {
        // Dropping any pending 102 first means repeated calls produce one refresh, timed from the
        // latest call; calls at 0 ms and 150 ms with a delay of 200 fire once, at 350 ms.
        this.handler.removeMessages(102);
        this.handler.sendEmptyMessageDelayed(102, delayMillis);
    }

    @Override
    public boolean onItemLongClick(ItemViewHolder itemViewHolder, int position) {
        // Only view type 3 opens the item menu, and returning true consumes the long press; other
        // types fall through to normal handling.
        if (this.adapter.getItemViewType(position) == 3) {
            BrowserUiUtils.showHomeItemMenu(this, (HomePageAdapter.HomeItemHolder) itemViewHolder, position);
            return true;
        }
        return false;
    }

    @Override
    public void onItemClick(ItemViewHolder itemViewHolder, final int position) {
        // Type 2 opens the gift, type 3 loads the tile's URL and type 4 opens the add dialog, the
        // last two after an interstitial; any other type does nothing.
        switch (this.adapter.getItemViewType(position)) {
            case 2:
                GiftManager.getInstance().showGift(this.activity);
                return;
            case 3:
                AdsHelper.showFeatureInterstitial(this.activity, new Runnable() {
                    @Override
                    public void run() {
                        // The item is looked up only after the interstitial, and the null check
                        // skips the load if nothing is at that position any more.
                        HomeItem item = GridHomePageDisplay.this.adapter.getItem(position);
                        if (item != null) {
                            GridHomePageDisplay.this.activity.loadUrl(item.getUrl());
                        }
                    }
                });
                return;
            case 4:
                AdsHelper.showFeatureInterstitial(this.activity, new Runnable() {
                    @Override
                    public void run() {
                        BrowserUiUtils.showAddHomePageDialog(GridHomePageDisplay.this.activity, GridHomePageDisplay.this);
                    }
                });
                return;
            default:
                return;
        }
    }

    @Override
    public void onAttach() {
        Logger.debug("HomePageDiaplay", "attach()");
        // The parent check lets repeated attach calls add the view, load data and schedule a
        // refresh only once.
        if (this.rootView.getParent() == null) {
            this.container.addView(this.rootView);
            loadData();
            scheduleRefresh(200);
        }
    }

    @Override
    public void onDetach() {
        Logger.debug("HomePageDiaplay", "detach()");
        if (this.rootView.getParent() != null) {
            this.container.removeView(this.rootView);
            // Cancels the pending refresh so it does not fire while the page is off screen.
            this.handler.removeMessages(102);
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
        this.rootView.setDrawingCacheEnabled(true);
        Bitmap cache = this.rootView.getDrawingCache();
        if (cache == null || cache.isRecycled()) {
            cache = null;
        } else {
            // Copied because the cache bitmap is destroyed two lines below; the method returns
            // null when no usable cache exists.
            cache = Bitmap.createBitmap(cache);
        }
        this.rootView.setDrawingCacheEnabled(false);
        this.rootView.destroyDrawingCache();
        return cache;
    }

    @Override
    public void resetAdapterPosition() {
        this.adapter.setSelectedPosition(0);
    }

    @Override
    public void loadData() {
        TaskRunner.execute(new Runnable() {
            @Override
            public void run() {
                // Runs on TaskRunner's thread; refreshItems moves the result onto the main thread.
                GridHomePageDisplay.this.refreshItems(BookmarkManager.getInstance().getHomeItems());
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Only the column count follows a configuration change.
        updateLayoutManager();
    }

    @Override
    public void dismissPopup() {
        SearchPopup.updateAnchor(this.selectSearchButton);
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onRefresh() {
        if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(final View view) {
        if (view.getId() == R.id.home_page_back) {
            this.activity.finish();
        } else if (view.getId() == R.id.home_page_more) {
            // The dialog is only constructed here; nothing else is done with the instance.
            new MainMenuDialog(this.activity);
        } else if (view.getId() == R.id.home_page_select_search_btn) {
            SearchPopup searchPopup = new SearchPopup(this.activity);
            // After a search engine is picked, the popup anchor is refreshed and the tab
            // controller updates its search icon.
            searchPopup.setListener(new SearchPopup.SearchPopupListener() {
                @Override
                public void onSearch() {
                    GridHomePageDisplay.this.dismissPopup();
                    GridHomePageDisplay.this.activity.getTabController().refreshSearchIcon();
                }
            });
            searchPopup.show(view);
        } else if (view.getId() != R.id.home_page_title_url) {
            if (view.getId() == R.id.home_page_icon_mic) {
                this.activity.startVoiceSearch();
                return;
            } else if (view.getId() != R.id.home_page_icon_search) {
                return;
            }
            SearchActivity.start(this.activity);
        } else {
            SearchActivity.start(this.activity);
        }
    }

    @Override
    public void onResume() {
        onDelayedRefresh();
        SearchPopup.updateAnchor(this.selectSearchButton);
    }

    @Override
    public void setTabCount(int count) {
    }

    @Override
    public void applyTheme() {
        this.rootView.setBackgroundColor(ThemeManager.getInstance().getBackgroundColor());
        loadWallpaper();
        GradientDrawable drawable = new GradientDrawable();
        // In night mode the fill comes from the search_color resource; otherwise the literal color
        // int -1 is used.
        drawable.setColor(ThemeManager.getInstance().isNightMode() ? this.activity.getResources().getColor(R.color.search_color) : -1);
        // The 8 dp corner radius is converted to pixels for the current density.
        drawable.setCornerRadius(DensityUtils.dp2px(this.activity, 8.0f));
        LayoutUtils.setBackground(this.rootView.findViewById(R.id.home_page_title_url_parent), drawable);
        this.adapter.notifyDataSetChanged();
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
        // last URL is loaded.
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
        // new item in front of it; [tile] plus A becomes [tile, A], then [A, tile].
        if (this.adapter.getItemCount() >= 2 && this.adapter.getItem(0).getType() == 1000) {
            Collections.swap(this.adapter.getItems(), 0, 1);
        }
        this.adapter.notifyDataSetChanged();
    }
}
