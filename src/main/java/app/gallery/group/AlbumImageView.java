/*
 * Shows one album's images in a flat grid with no header rows. loadInBackground fetches the
 * group's images on a worker thread and reverses them when reverseOrder is set. applyLoadedData
 * hands them to the ImageGridAdapter on the UI thread, restores the folder state and updates the
 * activity's count. EventBus subscriptions made in attachTo reload the grid on data and image
 * events, and selection calls are forwarded to the adapter.
 */
package app.gallery.group;

import android.view.ViewGroup;

import com.prisario.gallery.activity.AlbumImageActivity;
import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;

import adapter.ImageGridAdapter;

import app.gallery.action.AppSettings;

import gallery.data.FolderNames;
import gallery.data.ImageSelection;

import event.DataChangeEvent;
import event.DataRefreshEvent;
import event.ImageChangeEvent;
import event.OptionEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AlbumImageView extends BaseImageView {
    private ImageGridAdapter adapter;

    public AlbumImageView(BaseGalleryActivity activity, GroupEntity group, int type) {
        super(activity, group, type);
        firstLoad = true;
    }

    /**
     * Runs once, posted from the first applyLoadedData: it scrolls to the last item under
     * reverseOrder (else to 0), clears firstLoad so later loads skip the scroll, and then attaches
     * the empty view.
     */
    private void scrollToInitialPosition() {
        recyclerView.scrollToPosition(AppSettings.reverseOrder ? adapter.getItemCount() - 1 : 0);
        firstLoad = false;
        recyclerView.setEmptyView(emptyView);
    }

    @Override
    protected void clearSelection() { adapter.clearSelection(); }

    @Override
    public void enterSelectMode() { adapter.enterSelectMode(); }

    @Override
    public void exitSelectMode() { adapter.exitSelectMode(); }

    @Override
    public void attachTo(ViewGroup container) {
        super.attachTo(container);
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
    }

    @Override
    public void detach() {
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        super.detach();
    }

    @Override
    protected Object loadInBackground() {
        LoadResult result = new LoadResult();
        result.gridImages = store.BucketConstants.getInstance().getGroupImages(group, type);
        // The list itself is reversed, so adapter position 0 holds what was the last image; for
        // example, A, B, C becomes C, B, A.
        if (AppSettings.reverseOrder) Collections.reverse(result.gridImages);
        result.state = FolderNames.getCurrentState();
        return result;
    }

    @Override
    public boolean onBackPressed() {
        if (getSelectionManager().isSelectMode()) {
            exitSelectMode();
            return true;
        }
        return false;
    }

    @org.greenrobot.eventbus.Subscribe
    public void onColumnsChange(OptionEvent event) {
        if (layoutManager != null) {
            // Ignored while layoutManager is null; otherwise the grid takes the new column count
            // and every cell is redrawn.
            layoutManager.setSpanCount(AppSettings.columnCount);
            adapter.notifyDataSetChanged();
        }
    }

    @org.greenrobot.eventbus.Subscribe
    public void onDataChange(DataChangeEvent event) {
        startLoad();
    }

    @org.greenrobot.eventbus.Subscribe
    public void onDataChange(ImageChangeEvent event) {
        startLoad();
    }

    @org.greenrobot.eventbus.Subscribe
    public void onExitAlbum(DataRefreshEvent event) {
        // Closes the hosting activity rather than reloading.
        activity.finish();
    }

    @Override
    protected void applyLoadedData(Object data) {
        LoadResult result = (LoadResult) data;
        adapter.setData(result.gridImages);
        FolderNames.currentState = result.state;
        // The first scroll is posted so it runs after the current UI message, once setData has
        // been applied; later loads only attach the empty view.
        if (firstLoad) {
            recyclerView.post(() -> scrollToInitialPosition());
        } else {
            recyclerView.setEmptyView(emptyView);
        }
        ((AlbumImageActivity) activity).setCountText(adapter.getItemCount());
        // An empty result closes the activity only for groups with id 0 or 6, via
        // finishUnlessExternal.
        if (result.gridImages.size() == 0 && (group.getId() == 0 || group.getId() == 6)) {
            ((AlbumImageActivity) activity).finishUnlessExternal();
        }
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public int scrollToImage(ImageEntity image) {
        if (adapter != null && recyclerView != null) {
            // A negative index is returned without scrolling, and 0 is returned if the adapter or
            // RecyclerView does not exist yet.
            int position = adapter.indexOf(image);
            if (position >= 0) {
                recyclerView.scrollToPosition(position);
            }
            return position;
        }
        return 0;
    }

    @Override
    public void setSelectModel(boolean selectMode) { adapter.setSelectModel(selectMode); }

    @Override
    public List<ImageEntity> getSelectedImages() { return adapter.getSelectedImages(); }

    @Override
    public ImageSelection getSelectionManager() { return adapter.getSelectionManager(); }

    @Override
    public List<ImageEntity> getAllImages() {
        return new ArrayList<>(getSelectionManager().getSelectedItems());
    }

    @Override
    protected void initAdapter() {
        // The adapter and its selection listener are created once, while setup and setAdapter run
        // on every call, rebinding it to the current selectLayout and RecyclerView.
        if (adapter == null) {
            adapter = new ImageGridAdapter(activity, group);
            adapter.getSelectionManager().setListener(this);
        }
        adapter.setup(selectLayout, recyclerView);
        recyclerView.setAdapter(adapter);
    }
}
