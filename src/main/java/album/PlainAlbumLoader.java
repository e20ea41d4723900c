package album;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;

import com.prisario.gallery.activity.VideoAlbumActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.refresh.AutoRefreshLayout;

import java.util.List;

import adapter.ImageGridAdapter;
import app.gallery.action.AppSettings;
import app.gallery.group.GroupRenameBase;
import app.ids.LayoutIds2;
import app.ids.ResourceIds;
import store.BucketConstants;

/**
 * All videos in one grid (the ungrouped video album view).
 */
public class PlainAlbumLoader extends GroupRenameBase {
    private final GroupEntity videos = new GroupEntity(3, "");
    private final ImageGridAdapter adapter;
    private final GalleryRecyclerView recyclerView;
    private final AutoRefreshLayout refreshLayout;

    public PlainAlbumLoader(VideoAlbumActivity activity) {
        super(activity);
        rootView = activity.getLayoutInflater().inflate(LayoutIds2.privacyGroupLayout, null);
        rootView.findViewById(ResourceIds.addButton).setVisibility(View.GONE);
        refreshLayout = rootView.findViewById(ResourceIds.refreshLayout);
        refreshLayout.setOnRefreshListener(this::startLoad);
        recyclerView = rootView.findViewById(ResourceIds.recyclerView);
        refreshLayout.attachRecyclerView(recyclerView);
        GridLayoutManager layoutManager = new GridLayoutManager(activity, AppSettings.columnCount);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ImageGridAdapter(activity, videos);
        adapter.setup(rootView.findViewById(ResourceIds.slidingSelectLayout), recyclerView);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected Object loadInBackground() {
        return BucketConstants.getInstance().getGroupImages(videos, AppSettings.sortOrder);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void applyLoadedData(Object data) {
        List<ImageEntity> list = (List<ImageEntity>) data;
        adapter.setData(list);
        recyclerView.setEmptyView(rootView.findViewById(ResourceIds.emptyView));
        refreshLayout.setRefreshing(false);
        ((VideoAlbumActivity) activity).setTitleCount(list.size());
    }

    @Override
    public boolean onBackPressed() {
        if (adapter.getSelectionManager().isSelectMode()) {
            adapter.exitSelectMode();
            return true;
        }
        return false;
    }
}
