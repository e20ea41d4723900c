/*
 * Common base for the private-album grids. The constructor inflates the layout, wires
 * pull-to-refresh to startLoad and hooks the empty view's add button, then calls the subclass's
 * initAdapter. As the adapter's ImageSelectionListener it passes count and mode changes to
 * AlbumPrivacyActivity and the refresh layout. Back presses in select mode leave it through
 * onRenamed. Subclasses supply the adapter, selection access and the select-mode steps.
 */
package app.gallery.group;

import android.view.View;

import app.gallery.action.ClickGuard;
import app.ids.LayoutIds2;
import app.ids.ResourceIds;
import app.ids.StringIds;

import com.prisario.gallery.activity.AddPrivacyActivity;
import com.prisario.gallery.activity.AlbumPrivacyActivity;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.recyclerview.SlidingSelectLayout;
import com.prisario.gallery.view.refresh.AutoRefreshLayout;

import gallery.data.ImageSelection;

import java.util.List;

import decoration.GridItemDecoration;
import decoration.ItemSpacingDecoration;

public abstract class PrivacyGroupBase extends GroupRenameBase implements ImageSelection.ImageSelectionListener {
    protected AutoRefreshLayout refreshLayout;
    protected SlidingSelectLayout selectLayout;
    protected GalleryRecyclerView recyclerView;
    protected View emptyView;
    protected final GroupEntity group;

    public PrivacyGroupBase(BaseActivity activity, GroupEntity group) {
        super(activity);
        this.group = group;
        // initViews must run first because subclasses' initAdapter uses selectLayout and
        // recyclerView; initAdapter runs before any subclass constructor body or field
        // initializer.
        initViews();
        initAdapter();
    }

    private void initViews() {
        rootView = activity.getLayoutInflater().inflate(LayoutIds2.privacyGroupLayout, null);
        refreshLayout = (AutoRefreshLayout) rootView.findViewById(ResourceIds.refreshLayout);
        refreshLayout.setOnRefreshListener(new AutoRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-to-refresh reloads through the same background path, and the subclasses'
                // applyLoadedData stops the spinner.
                startLoad();
            }
        });
        selectLayout = (SlidingSelectLayout) rootView.findViewById(ResourceIds.slidingSelectLayout);
        recyclerView = (GalleryRecyclerView) rootView.findViewById(ResourceIds.recyclerView);
        refreshLayout.attachRecyclerView(recyclerView);
        recyclerView.addItemDecoration(new GridItemDecoration(2));
        recyclerView.addItemDecoration(new ItemSpacingDecoration());
        // Hidden at first; the subclasses hand emptyView to the RecyclerView through setEmptyView
        // after each load.
        recyclerView.setVisibility(View.GONE);
        emptyView = rootView.findViewById(ResourceIds.emptyView);
        emptyView.findViewById(ResourceIds.addButton).setOnClickListener(this);
        ClickGuard.bindGroup(emptyView, new GroupEntity(12, activity.getString(StringIds.privacyAlbumName)));
    }

    /**
     * Group id 100 makes the subclasses load every private image instead of one bucket's.
     */
    public boolean isAllPrivacy() { return group.getId() == 100; }

    public abstract void enterSelectMode();

    public abstract void exitSelectMode();

    public abstract void refreshSelection();

    @Override
    public void onSelectionUpdated() {
        // Every selection update is routed to the subclass's enterSelectMode.
        enterSelectMode();
    }

    @Override
    public void onCountChanged(int count) {
        ((AlbumPrivacyActivity) activity).updateSelectionCount(count);
    }

    @Override
    public void onModeChanged(boolean selectMode) {
        // Both the refresh layout and the activity are told the new mode, and the activity
        // switches its views.
        refreshLayout.setSelectModel(selectMode);
        ((AlbumPrivacyActivity) activity).switchViewMode(selectMode);
    }

    @Override
    public boolean onBackPressed() {
        // In select mode, onRenamed (which the subclasses use to exit the adapter's select mode)
        // is called and the press is consumed.
        if (getSelectionManager().isSelectMode()) {
            onRenamed();
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == ResourceIds.addButton) {
            // Opens AddPrivacyActivity for this group's id; other clicks go to the base handler.
            AddPrivacyActivity.launch(activity, group.getId(), "");
        } else {
            super.onClick(view);
        }
    }

    public abstract void setSelectModel(boolean selectMode);

    public abstract List<ImageEntity> getSelectedImages();

    public abstract ImageSelection getSelectionManager();

    public abstract List<ImageEntity> getAllImages();

    protected abstract void initAdapter();
}
