/*
 * Lets the user pick a destination album for a list of images handed over through DataCache, then
 * moves those images into the privacy store through ConfigManager. initViews wires the title bar,
 * the search box and the album list, reads the move list (finishing early if it is absent), and
 * passes the activity itself to TaskExecutor. run loads the album groups and posts them back to
 * the UI thread, where onGroupsLoaded fills both the full list and the adapter. Choosing an
 * existing album or submitting a new name runs the same sequence: move, toast, PrivacyChangeEvent,
 * RESULT_OK, finish.
 */
package com.prisario.gallery.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.dialog.TextInputDialog;
import app.gallery.action.DataCache;
import app.gallery.action.FileUtils;
import loader.ThumbnailLoader;
import app.ids.AdFormat;
import app.ids.LayoutIds2;
import app.ids.ResourceIds;
import app.ids.StringIds;
import app.theme.ThemeColors;

import theme.ThemeManager;

import adapter.BaseAdapter;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.entity.SearchKey;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.search.SpannableEditText;

import gallery.data.FolderNames;

import event.CancelLockEvent;
import org.greenrobot.eventbus.EventBus;
import event.LockPrivateEvent;
import event.PrivacyChangeEvent;

import config.ConfigManager;

import java.util.ArrayList;
import java.util.List;

import task.TaskExecutor;

import util.KeyboardUtils;
import util.ToastUtils;

/**
 * Implements Runnable so that the activity itself is the loader task that initViews hands to
 * TaskExecutor.
 */
public class MoveToPrivacyAlbumActivity extends BaseGalleryActivity implements Runnable {
    private ViewFlipper viewFlipper;
    private SpannableEditText searchEdit;
    private GroupAdapter adapter;
    /**
     * Full, unfiltered album list, used to restore the list after a search and to check new album
     * names for duplicates.
     */
    private final List<GroupEntity> groups = new ArrayList<>();
    /**
     * Replaced in initViews by the list taken from DataCache; this empty list only exists until
     * then.
     */
    private List<ImageEntity> moveList = new ArrayList<>();
    /**
     * Only hides the keyboard; filtering has already happened in the text watcher. Returning true
     * marks the action as handled.
     */
    private final TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            KeyboardUtils.hideSoftInput(searchEdit, MoveToPrivacyAlbumActivity.this);
            return true;
        }
    };
    private final TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Filters on the edit's search keys rather than the raw text. A group is kept if its
            // bucket name contains any key, ignoring case. The break stops a group from being
            // added twice, so with keys "cam" and "era" the group "Camera" appears once.
            if (s.length() > 0) {
                List<GroupEntity> groups1 = new ArrayList<>();
                List<SearchKey> keyList = searchEdit.getSearchKeyList();
                for (GroupEntity group : groups) {
                    for (SearchKey k : keyList) {
                        if (group.getBucketName().toLowerCase().contains(k.getKey().toLowerCase())) {
                            groups1.add(group);
                            break;
                        }
                    }
                }
                adapter.setGroups(groups1);
            } else {
                // Empty text restores the full list; setGroups copies it into the adapter's own
                // list.
                adapter.setGroups(groups);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    private void onBackClick(View v) {
        finish();
    }

    /**
     * Displayed child 1 is the search field. Closing the search clears the text, which fires the
     * watcher with empty text and so restores the full list before the flipper switches back. The
     * button icon swaps between search and close to match the state.
     */
    private void toggleSearch(ImageView view, View v) {
        int resId;
        if (viewFlipper.getDisplayedChild() == 1) {
            searchEdit.setText("");
            viewFlipper.setDisplayedChild(0);
            KeyboardUtils.hideSoftInput(searchEdit, this);
            resId = AdFormat.searchIcon;
        } else {
            viewFlipper.setDisplayedChild(1);
            searchEdit.requestFocus();
            KeyboardUtils.showSoftInput(searchEdit, this);
            resId = AdFormat.closeIcon;
        }
        view.setImageResource(resId);
    }

    private void onGroupsLoaded(List<GroupEntity> groups) {
        // The activity keeps its own copy so that search filtering and name checks still see every
        // group while the adapter shows a subset.
        this.groups.clear();
        this.groups.addAll(groups);
        this.adapter.setGroups(groups);
    }

    private void showCreateAlbumDialog() {
        TextInputDialog inputDialog = new TextInputDialog(this, 2, new TextInputDialog.InputCallback() {
            @Override
            public void onInputReady(EditText editText) {
                // Prefills a default name that FolderNames derives from the existing groups.
                editText.setText(FolderNames.createDefaultName(MoveToPrivacyAlbumActivity.this, groups));
                editText.setHint(StringIds.albumNameHint);
            }

            @Override
            public void onSubmit(Dialog dialog, String text) {
                // The name is trimmed before checking. On an empty or duplicate name a toast is
                // shown and the dialog stays open, because dismiss is only reached for a valid
                // name. Duplicates are checked against the full list, not the filtered one.
                String newName = text.trim();
                if (TextUtils.isEmpty(newName)) {
                    ToastUtils.showToast(MoveToPrivacyAlbumActivity.this, StringIds.albumNameHint);
                } else if (FolderNames.containsName(newName, groups)) {
                    ToastUtils.showToast(MoveToPrivacyAlbumActivity.this, StringIds.nameExists);
                } else {
                    dialog.dismiss();
                    boolean bl = ConfigManager.getInstance().moveToPrivacy(moveList, newName);
                    if (bl) {
                        // The count picks the string: a single item uses the singular text, and 3
                        // items use the plural text formatted with 3.
                        boolean multiple = moveList.size() > 1;
                        ToastUtils.showTextToast(MoveToPrivacyAlbumActivity.this, getString(
                                multiple ? StringIds.movedItemsPlural : StringIds.movedItemsSingular, moveList.size()));
                        EventBus.getDefault().post(new PrivacyChangeEvent());
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        ToastUtils.showToast(MoveToPrivacyAlbumActivity.this, StringIds.moveFailed);
                    }
                }
            }
        });
        // If showing the dialog throws, the exception is only printed and no dialog appears.
        try {
            inputDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The image list travels through DataCache under "move_list" rather than in the Intent. The
     * caller receives RESULT_OK for request code 8 once a move succeeds.
     */
    public static void start(BaseActivity baseActivity, List<ImageEntity> imageEntities) {
        Intent intent = new Intent(baseActivity, MoveToPrivacyAlbumActivity.class);
        DataCache.put("move_list", imageEntities);
        baseActivity.startActivityForResult(intent, 8);
    }

    @Override
    protected boolean isEventBusEnabled() {
        return true;
    }

    @org.greenrobot.eventbus.Subscribe
    public void onCancelLock(CancelLockEvent cancelLockEvent) {
        finish();
    }

    @org.greenrobot.eventbus.Subscribe
    public void onLockPrivate(LockPrivateEvent lockPrivateEvent) {
        checkPrivacyLock();
    }

    @Override
    protected int getLayoutId() {
        return LayoutIds2.activityMoveToPrivacyAlbum;
    }

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        findViewById(ResourceIds.back).setOnClickListener(this::onBackClick);

        viewFlipper = (ViewFlipper) findViewById(ResourceIds.titleFlipper);
        ((TextView) findViewById(ResourceIds.title)).setText(StringIds.moveToPrivacyAlbumTitle);

        searchEdit = (SpannableEditText) findViewById(ResourceIds.searchEdit);
        searchEdit.setOnEditorActionListener(editorActionListener);
        searchEdit.addTextChangedListener(textWatcher);
        ThemeColors theme = (ThemeColors) ThemeManager.getInstance().getTheme();
        // The hint colour depends on whether the current theme is light.
        searchEdit.setHintTextColor(theme.isLight() ? 0xffcccccc : 0xccffffff);
        searchEdit.setTextColor(theme.getTextColor());
        searchEdit.setHint(StringIds.searchHint);
        ImageView view1 = (ImageView) findViewById(ResourceIds.searchButton);
        view1.setOnClickListener(v -> toggleSearch(view1, v));

        GalleryRecyclerView view2 = (GalleryRecyclerView) findViewById(ResourceIds.recyclerView);
        view2.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        view2.setFastToppingEnable(true);
        // The adapter field is assigned here, before the loader starts, because onGroupsLoaded
        // calls it.
        view2.setAdapter(adapter = new GroupAdapter(this));

        // An unchecked cast from the cache. On null the screen shows a toast, finishes and
        // returns, so the loader is never started.
        moveList = (List<ImageEntity>) DataCache.get("move_list", true);
        if (moveList == null) {
            ToastUtils.showToast(this, StringIds.noData);
            finish();
            return;
        }
        TaskExecutor.getInstance().execute(this);
    }

    @Override
    public void run() {
        FileUtils.prepare();
        // When only the all-images group is shown, the cached groups are reused; otherwise the
        // groups are loaded fresh.
        List<GroupEntity> loaded = isAllImagesGroupOnly() ? FolderNames.cachedGroups : FolderNames.loadGroups();
        runOnUiThread(() -> onGroupsLoaded(loaded));
    }

    /** Position 0 holds the "create album" header; groups follow from position 1. */
    class GroupAdapter extends BaseAdapter {
        /**
         * The displayed, possibly filtered, groups. This list is separate from the activity's full
         * list.
         */
        private final List<GroupEntity> groups = new ArrayList<>();
        private final BaseGalleryActivity context;

        GroupAdapter(BaseGalleryActivity context) {
            this.context = context;
        }

        @Override
        public void onBindHolder(BaseViewHolder holder, int position, List<Object> payloads) {
            // Position 0 is the header, which has nothing to bind, so group rows read index
            // position - 1.
            if (position > 0) {
                GroupHolder
                        holder1 = (GroupHolder) holder;
                GroupEntity group = groups.get(position - 1);
                holder1.name.setText(group.getBucketName());
                ThumbnailLoader.loadThumbnail(context, group, holder1.thumb);
                holder1.count.setText(context.getString(StringIds.itemCount, group.getCount()));
            }
        }

        @Override
        public int getDataCount() {
            // Counts groups only; getItemCount adds one for the header row.
            return groups.size();
        }

        @Override
        public BaseViewHolder onCreateHolder(ViewGroup parent, int viewType) {
            if (viewType == 0) {
                return new AddHeaderHolder(LayoutInflater.from(context).inflate(LayoutIds2.itemCreateAlbum, parent, false));
            } else {
                return new GroupHolder(LayoutInflater.from(context).inflate(LayoutIds2.itemGroup, parent, false));
            }
        }

        public void setGroups(List<GroupEntity> groups) {
            this.groups.clear();
            this.groups.addAll(groups);
            notifyDataSetChanged();
        }

        @Override
        public long getItemId(int position) {
            // Ids are plain positions, so an id names a row slot, not a particular group, and
            // changes when the list is filtered.
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            // Type 0 is the header and type 1 is a group row, which matches the branches in
            // onCreateHolder.
            return position == 0 ? 0 : 1;
        }

        @Override
        public int getItemCount() {
            return groups.size() + 1;
        }

        class AddHeaderHolder extends BaseViewHolder implements View.OnClickListener {
            AddHeaderHolder(View itemView) {
                super(itemView);
                itemView.setOnClickListener(this);
                ((TextView) itemView.findViewById(ResourceIds.headerText)).setText(StringIds.createAlbum);
            }

            @Override
            public void onClick(View v) {
                showCreateAlbumDialog();
            }
        }

        class GroupHolder extends BaseViewHolder implements View.OnClickListener {
            AppCompatImageView thumb;
            public TextView name, count;

            GroupHolder(View view) {
                super(view);
                thumb = (AppCompatImageView) view.findViewById(ResourceIds.thumb);
                name = (TextView) view.findViewById(ResourceIds.name);
                count = (TextView) view.findViewById(ResourceIds.count);
                view.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // Subtracts the header row. The index points into the adapter's displayed list, so
                // a tap during a search maps to the filtered entry.
                int index = getAdapterPosition() - 1;
                // the group with id 100 is moved under an empty album name
                String dir = groups.get(index).getId() == 100 ? ""
                        : groups.get(index).getBucketName();
                // Moves every queued item into the chosen album; the outcome is then handled the
                // same way as in the create-album dialog.
                boolean bl = ConfigManager.getInstance().moveToPrivacy(moveList, dir);
                if (bl) {
                    boolean multiple = moveList.size() > 1;
                    ToastUtils.showTextToast(MoveToPrivacyAlbumActivity.this, getString(
                            multiple ? StringIds.movedItemsPlural : StringIds.movedItemsSingular, moveList.size()));
                    EventBus.getDefault().post(new PrivacyChangeEvent());
                    setResult(RESULT_OK);
                    finish();
                } else {
                    ToastUtils.showToast(MoveToPrivacyAlbumActivity.this, StringIds.moveFailed);
                }
            }
        }
    }
}
