package app.gallery.group;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.prisario.gallery.activity.AddPrivacyActivity;
import com.prisario.gallery.activity.AlbumPrivacyActivity;
import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.gallery.action.AccountManager;
import app.gallery.action.AppSettings;
import applocker.password.safe.fingerprint.locker.R;
import config.ConfigManager;
import event.DataChangeEvent;
import event.EventSender;
import event.PrivacyChangeEvent;
import event.PrivacyDataEvent;
import event.SortChangedEvent;
import gallery.data.FolderNames;
import gallery.data.GroupSelection;
import gallery.data.ImageSelection;

/**
 * The vault page of VaultFragment: a grid of the private albums (named ones and the default
 * vault, id 100). A tap opens the album (an empty one opens the picker to fill it); a long press
 * starts selection, whose actions (unhide, delete, move, share, rename) act on the selected
 * albums' items. The page reloads when vault data, order or columns change.
 */
public class VaultsPresenter extends PrivacyAlbumPage {
    private GroupSelection groupSelection;
    private ImageSelection imageSelection;
    private AlbumAdapter adapter;

    public VaultsPresenter(BaseGalleryActivity activity) {
        super(activity);
    }

    /** Runs inside the BasePrivacyPage constructor, after its views exist. */
    @Override
    protected void initData() {
        imageSelection = new ImageSelection();
        imageSelection.setListener(selectionListener);
        groupSelection = new GroupSelection();
        groupSelection.setListener(simpleSelectionListener);
        adapter = new AlbumAdapter();
        gridLayoutManager = new GridLayoutManager(activity, AppSettings.albumColumnCount);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.addItemDecoration(itemSpacing);
        recyclerView.setAdapter(adapter);
        // Events are received while the page is on screen.
        pageView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (!EventBus.getDefault().isRegistered(VaultsPresenter.this)) {
                    EventBus.getDefault().register(VaultsPresenter.this);
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                EventBus.getDefault().unregister(VaultsPresenter.this);
            }
        });
    }

    @Override
    protected Object loadInBackground() {
        ListHolder holder = new ListHolder();
        holder.images = ConfigManager.getInstance().getAllImages(true);
        List<GroupEntity> groups = new ArrayList<>();
        for (GroupEntity group : FolderNames.loadGroups()) {
            // The default vault shows only while it holds items.
            if (group.getId() != 100 || group.getCount() > 0) {
                groups.add(group);
            }
        }
        if (AccountManager.getInstance().getPrivacySortType() == 2) {
            // Most recently hidden into first (images come newest hidden first).
            Map<String, Long> latest = new HashMap<>();
            for (ImageEntity image : holder.images) {
                String album = albumOf(image);
                if (!latest.containsKey(album)) latest.put(album, image.getPrivateTime());
            }
            groups.sort((a, b) -> Long.compare(latestOf(latest, b), latestOf(latest, a)));
        }
        holder.groups = groups;
        return holder;
    }

    private static long latestOf(Map<String, Long> latest, GroupEntity group) {
        Long time = latest.get(group.getBucketName() == null ? "" : group.getBucketName());
        return time == null ? 0 : time;
    }

    private static String albumOf(ImageEntity image) {
        return image.getPrivateAlbum() == null ? "" : image.getPrivateAlbum();
    }

    @Override
    protected void applyLoadedData(Object data) {
        ListHolder holder = (ListHolder) data;
        images = holder.images;
        adapter.groups.clear();
        adapter.groups.addAll(holder.groups);
        groupSelection.retainAll(adapter.groups);
        imageSelection.retainSelected(images);
        adapter.notifyDataSetChanged();
        recyclerView.setEmptyView(emptyView);
        refreshLayout.setRefreshing(false);
        // Offers files an earlier install hid that are not in the vault yet.
        reloadImages();
    }

    private void enterSelectMode(GroupEntity group) {
        if (!groupSelection.isSelectMode()) {
            groupSelection.setSelectMode(true);
            imageSelection.setSelectMode(true);
        }
        if (group != null) {
            groupSelection.setItem(group, true);
        }
        adapter.notifyDataSetChanged();
    }

    private void exitSelectMode() {
        groupSelection.setSelectMode(false);
        imageSelection.setSelectMode(false);
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onBackPressed() {
        if (groupSelection.isSelectMode()) {
            exitSelectMode();
            return true;
        }
        return false;
    }

    /** After a successful action on the selection: leave select mode and reload. */
    @Override
    public void onRenamed() {
        exitSelectMode();
        startLoad();
    }

    @Override
    protected void onSelectAllToggled(boolean b) {
        groupSelection.setSelectedItems(b ? adapter.groups : new ArrayList<>());
        imageSelection.setSelectedItems(b ? getSelectedImages() : new ArrayList<>());
        adapter.notifyDataSetChanged();
    }

    @Override
    protected GroupSelection getSelectionState() {
        return groupSelection;
    }

    @Override
    protected ImageSelection getShareData() {
        return imageSelection;
    }

    /** Every album on the page (the candidates of select-all and the names a rename must avoid). */
    @Override
    protected List<GroupEntity> getSelectedGroups() {
        return adapter.groups;
    }

    /** What share hands over: the selected items. */
    @Override
    protected List<ImageEntity> getAllImages() {
        return getSelectedItems();
    }

    /** The items of the selected albums, plus any selected single items, each once. */
    @Override
    protected List<ImageEntity> getSelectedItems() {
        Set<String> albums = new LinkedHashSet<>();
        for (GroupEntity group : groupSelection.getSelected()) {
            albums.add(group.getBucketName() == null ? "" : group.getBucketName());
        }
        Set<ImageEntity> result = new LinkedHashSet<>();
        if (images != null) {
            for (ImageEntity image : images) {
                if (albums.contains(albumOf(image))) result.add(image);
            }
        }
        result.addAll(imageSelection.getSelectedItems());
        return new ArrayList<>(result);
    }

    /** Single items shown outside the albums: the page shows none. */
    @Override
    protected List<ImageEntity> getSelectedImages() {
        return new ArrayList<>();
    }

    @Override
    protected void onSelectionFinished() {
        adapter.notifyDataSetChanged();
    }

    /** The "select" menu item: starts select mode with nothing selected. */
    @Override
    protected void playSlideShow() {
        enterSelectMode(null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPrivacyChange(PrivacyChangeEvent event) {
        startLoad();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPrivacyData(PrivacyDataEvent event) {
        startLoad();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataChange(DataChangeEvent event) {
        startLoad();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSortChanged(SortChangedEvent event) {
        startLoad();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onColumnsChanged(EventSender event) {
        gridLayoutManager.setSpanCount(AppSettings.albumColumnCount);
        adapter.notifyDataSetChanged();
    }

    private class AlbumAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        final List<GroupEntity> groups = new ArrayList<>();

        @Override
        public int getItemCount() {
            return groups.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.d_item_album, parent, false);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final GroupEntity group = groups.get(position);
            View view = holder.itemView;
            ImageView cover = view.findViewById(R.id.d_image);
            Glide.with(cover).load(group.getPath()).into(cover);
            String name = group.getBucketName();
            ((TextView) view.findViewById(R.id.d_name)).setText(group.getId() == 100 || name == null || name.isEmpty()
                    ? activity.getString(R.string.privacy) : name);
            ((TextView) view.findViewById(R.id.d_count)).setText(String.valueOf(group.getCount()));
            ImageView check = view.findViewById(R.id.d_check);
            check.setVisibility(groupSelection.isSelectMode() ? View.VISIBLE : View.GONE);
            check.setSelected(groupSelection.isSelected(group));
            view.setOnClickListener(v -> {
                if (groupSelection.isSelectMode()) {
                    groupSelection.setItem(group, !groupSelection.isSelected(group));
                    notifyDataSetChanged();
                } else if (group.getCount() == 0) {
                    AddPrivacyActivity.launchForAlbum(activity, name == null ? "" : name);
                } else {
                    AlbumPrivacyActivity.start(activity, group);
                }
            });
            view.setOnLongClickListener(v -> {
                enterSelectMode(group);
                return true;
            });
        }
    }
}
