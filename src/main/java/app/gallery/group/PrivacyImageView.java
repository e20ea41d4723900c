/*
 * Shows private images in a flat grid: every private image, or one bucket's. The base constructor
 * calls initAdapter, which sets up the grid layout manager and the ImageGridAdapter.
 * loadInBackground reads images from ConfigManager on a worker thread and sorts a bucket's images.
 * applyLoadedData shows them and sets the activity's title count to the list size. Selection
 * changes reach the base through the adapter's selection listener.
 */
package app.gallery.group;

import androidx.recyclerview.widget.GridLayoutManager;

import com.prisario.gallery.activity.AlbumPrivacyActivity;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;

import adapter.ImageGridAdapter;

import app.gallery.action.AccountManager;
import app.gallery.action.AppSettings;

import gallery.data.FolderNames;
import gallery.data.ImageSelection;

import config.ConfigManager;

import java.util.List;

public class PrivacyImageView extends PrivacyGroupBase {
    private ImageGridAdapter adapter;
    private GridLayoutManager layoutManager;

    public PrivacyImageView(BaseActivity activity, GroupEntity group) {
        super(activity, group);
    }

    @Override
    public void enterSelectMode() {
        if (adapter != null) {
            // Clears the adapter's selection; the base calls this from onSelectionUpdated.
            adapter.clearSelection();
        }
    }

    @Override
    public void exitSelectMode() {
        // Does nothing before initAdapter; otherwise it applies the current column count and
        // redraws every cell.
        if (layoutManager != null) {
            layoutManager.setSpanCount(AppSettings.columnCount);
            adapter.notifyDataSetChanged();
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
        // The all-privacy list keeps ConfigManager's order; only bucket lists are sorted here.
        if (isAllPrivacy()) {
            images = ConfigManager.getInstance().getAllImages(true);
        } else {
            images = ConfigManager.getInstance().getImagesByBucket(group.getBucketName());
            int sortType;
            boolean desc;
            // The group's own sort order wins over the global one
            if (group.getImageSortType() > 0) {
                sortType = group.getImageSortType();
                desc = group.isImageSortDesc();
            } else {
                // A group sort type of 0 or below takes both the type and the direction from
                // AccountManager; for example, a group with type 0 ignores its own
                // isImageSortDesc.
                sortType = AccountManager.getInstance().getImageSortType();
                desc = AccountManager.getInstance().isImageSortDesc();
            }
            // The return value is not used, so the sort must act on images itself, which is the
            // list returned below.
            FolderNames.sortImages(images, sortType, desc);
        }
        return images;
    }

    @Override
    protected void applyLoadedData(Object data) {
        List<ImageEntity> images = (List<ImageEntity>) data;
        // A bucket left empty closes the activity, while the all-privacy view shows the empty view
        // instead.
        if (!isAllPrivacy() && images.size() == 0) {
            activity.finish();
            return;
        }
        adapter.setData(images);
        recyclerView.setEmptyView(emptyView);
        ((AlbumPrivacyActivity) activity).setTitleCount(images.size());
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
        // Leaves select mode; the base calls this on a back press in select mode.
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
        // Runs from the base constructor. A new layout manager is set on each call, while the
        // adapter and its selection listener are created only once.
        layoutManager = new GridLayoutManager(activity, AppSettings.columnCount);
        recyclerView.setLayoutManager(layoutManager);
        if (adapter == null) {
            adapter = new ImageGridAdapter(activity, null);
            adapter.setup(selectLayout, recyclerView);
            recyclerView.setAdapter(adapter);
            adapter.getSelectionManager().setListener(this);
        }
        startLoad();
    }
}
