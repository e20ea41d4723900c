package ui.homepage;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.prisario.browser.activity.WebBrowserActivity;

import java.util.List;

import adapter.HomePageAdapter;
import bookmark.BookmarkManager;
import model.HomeItem;
import task.TaskRunner;

/**
 * Base of the browser home pages: a page of home item tiles shown in the container while the
 * current tab is blank.
 */
public abstract class HomePageDisplay implements HomePageAdapter.OnItemClickListener {
    protected final WebBrowserActivity activity;
    protected final ViewGroup container;
    /**
     * Url that openHomeUrl opens; cleared once it was loaded.
     */
    protected String pendingUrl;
    private String selectedUrl;
    private int currentPage;

    public HomePageDisplay(WebBrowserActivity activity, ViewGroup container) {
        this.activity = activity;
        this.container = container;
    }

    public WebBrowserActivity getActivity() {
        return activity;
    }

    public void setPendingUrl(String pendingUrl) {
        this.pendingUrl = pendingUrl;
    }

    /**
     * Makes the page's root view fill the container it is added to.
     */
    protected void initContentView(View rootView) {
        rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void refresh() {
        loadData();
        onRefresh();
    }

    public void reloadData() {
        resetAdapterPosition();
        loadData();
    }

    public void onGiftDataChanged() {
        getAdapter().notifyDataSetChanged();
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int page, boolean smooth) {
        currentPage = page;
    }

    /**
     * Removes the item from the page and, when persist is set, from the stored home items.
     */
    public void deleteItem(boolean persist, final HomeItem item) {
        if (persist) {
            TaskRunner.execute(new Runnable() {
                @Override
                public void run() {
                    BookmarkManager.getInstance().deleteHomeItem(item);
                }
            });
        }
        getAdapter().getItems().remove(item);
        getAdapter().notifyDataSetChanged();
    }

    /**
     * Pinning puts the item on the home page, unpinning takes it off.
     */
    public void setItemPinned(boolean pinned, HomeItem item) {
        if (pinned) {
            if (BookmarkManager.getInstance().addHomeItem(item)) {
                addItem(item);
            }
        } else {
            deleteItem(true, item);
        }
    }

    public void addItem(HomeItem item) {
        onItemAdded(getAdapter().getItemCount(), item);
    }

    public void removeItem(int position, HomeItem item) {
        getAdapter().getItems().remove(item);
        getAdapter().notifyDataSetChanged();
    }

    public void setSelectedUrl(String selectedUrl) {
        this.selectedUrl = selectedUrl;
    }

    public void openSelectedUrl(boolean nightMode) {
        openUrlInNewTab(nightMode, selectedUrl);
    }

    public abstract void onAttach();

    public abstract void onDetach();

    public abstract HomePageAdapter getAdapter();

    public abstract Bitmap captureBitmap();

    public abstract void resetAdapterPosition();

    public abstract void loadData();

    public abstract void onConfigurationChanged(Configuration newConfig);

    public abstract void onPause();

    public abstract void onResume();

    public abstract void onRefresh();

    public abstract void dismissPopup();

    public abstract void setTabCount(int count);

    public abstract void applyTheme();

    public abstract void openHomeUrl(boolean nightMode);

    public abstract void openUrl(boolean nightMode, String url);

    public abstract void openUrlInNewTab(boolean nightMode, String url);

    public abstract void openUrls(List<String> urls, boolean nightMode);

    public abstract void onItemAdded(int position, HomeItem item);
}
