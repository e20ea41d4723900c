/*
 * Shows one album's images in a date-grouped grid whose header rows fill a whole row.
 * loadInBackground fetches the group's images on a worker thread and packs them with the current
 * folder state into a LoadResult. applyLoadedData then runs on the UI thread: it fills the
 * DateGridAdapter, writes the folder state back and updates the activity's count text. attachTo
 * registers with the default EventBus so that data, image and date-view events trigger a reload,
 * and detach unregisters it. Selection calls are forwarded to the adapter and its selection
 * manager.
 */
package app.gallery.group;

import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;

import com.prisario.gallery.activity.AlbumImageActivity;
import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;

import adapter.DateGridAdapter;

import app.gallery.action.AppSettings;

import store.BucketConstants;

import gallery.data.FolderNames;
import gallery.data.ImageSelection;

import event.DataChangeEvent;
import event.DataRefreshEvent;
import event.DateViewChangeEvent;
import event.ImageChangeEvent;
import event.OptionEvent;

import decoration.DateItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class AlbumDateView extends BaseImageView {
    private DateGridAdapter adapter;

    public AlbumDateView(BaseGalleryActivity activity, GroupEntity group, int type) {
        super(activity, group, type);
        // Makes the first applyLoadedData scroll to the start or end of the grid; the posted task
        // clears the flag after that scroll.
        firstLoad = true;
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
        // Registration happens only after the base attach, so events are not received while
        // detached; detach must unregister to balance this call.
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
        result.dateImages = BucketConstants.getInstance().getGroupImages(group, type);
        // The folder state is captured in the same background pass, so it matches the images just
        // loaded.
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
        // Ignored while layoutManager is null; otherwise the grid takes the new column count and
        // the adapter refresh lets header spans be recomputed.
        if (layoutManager != null) {
            layoutManager.setSpanCount(AppSettings.columnCount);
            adapter.refresh();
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
    public void onDateViewChange(DateViewChangeEvent event) {
        startLoad();
    }

    @org.greenrobot.eventbus.Subscribe
    public void onExitAlbum(DataRefreshEvent event) {
        // A DataRefreshEvent closes the hosting activity instead of reloading.
        activity.finish();
    }

    @Override
    protected void applyLoadedData(Object data) {
        LoadResult result = (LoadResult) data;
        adapter.setData(result.dateImages);
        // Restores, on the UI thread, the folder state read during the background load.
        FolderNames.currentState = result.state;
        if (firstLoad) {
            // On first load the scroll is posted so it runs after the current UI message, once
            // setData has reached the RecyclerView; the empty view is attached only inside that
            // task.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    // With reverseOrder the last adapter position is used (for example, 40 items
                    // scroll to 39), otherwise 0; the count includes header rows, because isHeader
                    // tests adapter positions.
                    recyclerView.scrollToPosition(AppSettings.reverseOrder ? adapter.getItemCount() - 1 : 0);
                    firstLoad = false;
                    recyclerView.setEmptyView(emptyView);
                }
            });
        } else {
            recyclerView.setEmptyView(emptyView);
        }
        ((AlbumImageActivity) activity).setCountText(adapter.getCount());
        // An empty result closes the activity only for groups with id 0 or 6, through
        // finishUnlessExternal; other groups keep showing the empty view.
        if (result.dateImages.size() == 0 && (group.getId() == 0 || group.getId() == 6)) {
            ((AlbumImageActivity) activity).finishUnlessExternal();
        }
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public int scrollToImage(ImageEntity image) {
        if (adapter != null && recyclerView != null) {
            // A negative index is returned without scrolling, and 0 is returned when the adapter
            // or RecyclerView does not exist yet.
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
        // The adapter and its selection listener are created once, but setup, the span lookup,
        // setAdapter and a new decoration are applied on every call.
        if (adapter == null) {
            adapter = new DateGridAdapter(activity, group);
            adapter.getSelectionManager().setListener(this);
        }
        adapter.setup(selectLayout, recyclerView);
        // Header rows span the full width of the grid
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // With 4 columns a header position returns 4 and fills its own row, while each
                // image returns 1.
                return adapter.isHeader(position) ? layoutManager.getSpanCount() : 1;
            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new DateItemDecoration(activity, adapter));
    }
}
