/*
 * Shows private images in a date-grouped grid: every private image for the all-privacy group, or
 * the images of one bucket. The base constructor calls initAdapter, which builds the grid layout
 * manager, the full-width header spans and the DateGridAdapter. loadInBackground reads images from
 * ConfigManager and sorts them by FolderNames preference. applyLoadedData shows them and sets the
 * activity's title count. Selection changes reach the base through the adapter's selection
 * listener.
 */
package app.gallery.group;

import androidx.recyclerview.widget.GridLayoutManager;

import com.prisario.gallery.activity.AlbumPrivacyActivity;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;

import adapter.DateGridAdapter;

import app.gallery.action.AppSettings;

import gallery.data.FolderNames;
import gallery.data.ImageSelection;

import config.ConfigManager;

import java.util.List;

import decoration.DateItemDecoration;

public class PrivacyDateView extends PrivacyGroupBase {
    private DateGridAdapter adapter;
    private GridLayoutManager layoutManager;

    public PrivacyDateView(BaseActivity activity, GroupEntity group) {
        super(activity, group);
    }

    @Override
    public void enterSelectMode() {
        // Clears the adapter's selection; the base calls this from onSelectionUpdated.
        if (adapter != null) {
            adapter.clearSelection();
        }
    }

    @Override
    public void exitSelectMode() {
        // Applies AppSettings.columnCount and refreshes the adapter; does nothing before
        // initAdapter has created the layout manager.
        if (layoutManager != null) {
            layoutManager.setSpanCount(AppSettings.columnCount);
            adapter.refresh();
        }
    }

    @Override
    public void refreshSelection() {
        if (adapter != null) {
            adapter.enterSelectMode();
        }
    }

    @Override
    protected Object loadInBackground() {
        List images;
        if (isAllPrivacy()) {
            images = ConfigManager.getInstance().getAllImages(true);
        } else {
            images = ConfigManager.getInstance().getImagesByBucket(group.getBucketName());
        }
        return FolderNames.sortByPreference(images);
    }

    @Override
    protected void applyLoadedData(Object data) {
        List<ImageEntity> images = (List<ImageEntity>) data;
        // A single-bucket view with no images left closes the activity, while the all-privacy view
        // shows the empty view instead.
        if (!isAllPrivacy() && images.size() == 0) {
            activity.finish();
            return;
        }
        adapter.setData(images);
        recyclerView.setEmptyView(emptyView);
        ((AlbumPrivacyActivity) activity).setTitleCount(adapter.getCount());
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public int scrollToImage(ImageEntity image) {
        if (adapter != null && recyclerView != null) {
            // A negative index is returned without scrolling, and 0 is returned before the adapter
            // or RecyclerView exists.
            int position = adapter.indexOf(image);
            if (position >= 0) {
                recyclerView.scrollToPosition(position);
            }
            return position;
        }
        return 0;
    }

    @Override
    public void onRenamed() {
        // Used by the base's back handling to leave the adapter's select mode.
        if (adapter != null) {
            adapter.exitSelectMode();
        }
    }

    @Override
    public void setSelectModel(boolean selectMode) {
        if (adapter != null) {
            adapter.setSelectModel(selectMode);
        }
    }

    @Override
    public List<ImageEntity> getSelectedImages() { return adapter.getSelectedImages(); }

    @Override
    public ImageSelection getSelectionManager() { return adapter.getSelectionManager(); }

    @Override
    public List<ImageEntity> getAllImages() { return adapter.getSelectionManager().getSelectedItems(); }

    @Override
    protected void initAdapter() {
        // initAdapter runs from the base constructor, before this class's constructor body. A
        // field initializer added here would therefore reset the values set in this method.
        layoutManager = new GridLayoutManager(activity, AppSettings.columnCount);
        recyclerView.setLayoutManager(layoutManager);
        // Header rows span the full width of the grid
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // A header position takes the full span count (all 3 columns in a 3-column grid),
                // while an image takes 1.
                return adapter.isHeader(position) ? layoutManager.getSpanCount() : 1;
            }
        });
        // The adapter is created only once, but the decoration below is added on every call.
        if (adapter == null) {
            adapter = new DateGridAdapter(activity, null);
            adapter.setup(selectLayout, recyclerView);
            recyclerView.setAdapter(adapter);
            adapter.getSelectionManager().setListener(this);
        }
        recyclerView.addItemDecoration(new DateItemDecoration(activity, adapter));
        startLoad();
    }
}
