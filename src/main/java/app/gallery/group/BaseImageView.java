package app.gallery.group;

import androidx.recyclerview.widget.GridLayoutManager;

import android.view.View;

import com.prisario.gallery.activity.AlbumImageActivity;
import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.recyclerview.SlidingSelectLayout;
import com.prisario.gallery.view.refresh.AutoRefreshLayout;

import java.util.List;

import app.gallery.action.AppSettings;
import app.ids.LayoutIds2;
import app.ids.ResourceIds;
import decoration.GridItemDecoration;
import gallery.data.ImageSelection;

/**
 * Base for the public album views of AlbumImageActivity: one grid with pull-to-refresh, sliding
 * selection and an empty view, loading the images of one group of one data type.
 */
public abstract class BaseImageView extends AsyncGroupLoader implements ImageSelection.ImageSelectionListener {
    protected final GroupEntity group;
    protected final int type;
    protected boolean firstLoad;
    protected AutoRefreshLayout refreshLayout;
    protected SlidingSelectLayout selectLayout;
    protected GalleryRecyclerView recyclerView;
    protected GridLayoutManager layoutManager;
    protected View emptyView;

    public BaseImageView(BaseGalleryActivity activity, GroupEntity group, int type) {
        super(activity);
        this.group = group;
        this.type = type;
        rootView = activity.getLayoutInflater().inflate(LayoutIds2.privacyGroupLayout, null);
        refreshLayout = rootView.findViewById(ResourceIds.refreshLayout);
        refreshLayout.setOnRefreshListener(this::startLoad);
        selectLayout = rootView.findViewById(ResourceIds.slidingSelectLayout);
        recyclerView = rootView.findViewById(ResourceIds.recyclerView);
        refreshLayout.attachRecyclerView(recyclerView);
        layoutManager = new GridLayoutManager(activity, AppSettings.columnCount);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new GridItemDecoration(2));
        emptyView = rootView.findViewById(ResourceIds.emptyView);
        initAdapter();
    }

    protected abstract void clearSelection();

    public abstract void enterSelectMode();

    public abstract void exitSelectMode();

    public abstract void setSelectModel(boolean selectMode);

    public abstract List<ImageEntity> getSelectedImages();

    public abstract ImageSelection getSelectionManager();

    public abstract List<ImageEntity> getAllImages();

    protected abstract void initAdapter();

    @Override
    public void onSelectionUpdated() {
        clearSelection();
    }

    /** The host must be an AlbumImageActivity. */
    @Override
    public void onCountChanged(int count) {
        ((AlbumImageActivity) activity).onCountChanged(count);
    }

    @Override
    public void onModeChanged(boolean selectMode) {
        refreshLayout.setSelectModel(selectMode);
        ((AlbumImageActivity) activity).onModeChanged(selectMode);
    }
}
