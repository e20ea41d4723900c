/*
 * Lets the user reorder, rename and delete home-page items. Items are read from BookmarkManager on
 * a background task and handed to ItemAdapter on the main thread. Drag handles start
 * ItemTouchHelper drags, and each move, edit or delete is written back through BookmarkManager and
 * sets RESULT_OK. ItemViewHolder binds one item and loads its icon through ImageLoader. If the
 * icon fails to load, it shows the title's first letter over a color picked from
 * HomePageAdapter.colors.
 */
package com.prisario.browser.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import applocker.password.safe.fingerprint.locker.R;

import app.browser.ui2.BrowserUiUtils;
import app.browser.ui2.DrawableHelper;
import app.browser.ui2.MoveChecker;
import app.browser.ui2.ReorderCallback;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import com.prisario.browser.activity.base.WebBaseActivity;

import adapter.HomePageAdapter;

import bookmark.BookmarkManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import model.HomeItem;

import theme.ThemeManager;

import image.ImageLoader;

import util.MainHandler;
import util.ToastUtils;
import util.LayoutUtils;
import util.KeyboardUtils;

import app.dialog3.DialogBuilder;

import app.permission.PermissionDialogs;
import task.TaskRunner;

public class HomeItemEditActivity extends WebBaseActivity {
    private RecyclerView recyclerView;
    /**
     * Drives drag reordering. Drags are started by hand from the drag handle, because long-press
     * drag is turned off in initView.
     */
    private ItemTouchHelper itemTouchHelper;
    private Toolbar toolbar;
    private ItemAdapter adapter;

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        ThemeManager.getInstance().applyToolbarTheme(toolbar);
    }

    /**
     * Called from a background task, so the adapter update is posted to the main handler. The null
     * check skips the update if no adapter exists.
     */
    private void showItems(List<HomeItem> items) {
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (adapter != null) adapter.setItems(items);
            }
        });
    }

    /**
     * The returned list itself becomes the adapter's backing list. Later swaps and removals
     * therefore change that same list object.
     */
    public void loadItemsAsync() {
        TaskRunner.execute(new Runnable() {
            @Override
            public void run() {
                showItems(BookmarkManager.getInstance().getHomeItems());
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_home_item_edit;
    }

    @Override
    protected void initView(Bundle bundle) {
        toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        adapter = new ItemAdapter(getLayoutInflater());
        recyclerView.setAdapter(adapter);
        // Long-press drag is disabled, so a drag starts only from the handle's touch listener in
        // ItemViewHolder.
        ReorderCallback callback = new ReorderCallback(null, false);
        callback.setLongPressDragEnabled(false);
        itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
        // Runs after the adapter is set, so showItems has an adapter to fill.
        loadItemsAsync();
    }

    /**
     * Adapter over the items. Its canMove does more than check a move: it also applies and saves
     * it.
     */
    private class ItemAdapter extends RecyclerView.Adapter<ItemViewHolder> implements MoveChecker {
        private List<HomeItem> items;
        private LayoutInflater inflater;

        ItemAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
            this.items = new ArrayList<>();
        }

        public List<HomeItem> getItems() {
            return items;
        }

        /**
         * Stores the given list without copying it and redraws every row.
         */
        public void setItems(List<HomeItem> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = inflater.inflate(R.layout.home_item_edit_layout, viewGroup, false);
            // The theme is applied once per created view, not on every bind.
            ThemeManager.getInstance().applyTheme(view);
            return new ItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ItemViewHolder itemViewHolder, int i) {
            itemViewHolder.bind(items.get(i));
        }

        @Override
        public boolean canMove(int fromPosition, int toPosition) {
            // Both positions must lie in [0, itemCount). A valid move swaps the two entries,
            // rewrites each item's index to its new position, saves the whole list and sets
            // RESULT_OK. Example: a move from 0 to 2 in [A, B, C] gives [C, B, A] with indexes 0,
            // 1, 2. This is a swap, not a shift.
            if (items != null && fromPosition < getItemCount()
                    && toPosition < getItemCount()
                    && fromPosition > -1 && toPosition > -1) {
                Collections.swap(items, fromPosition, toPosition);
                for (int i = 0; i < items.size(); i++) {
                    HomeItem item = items.get(i);
                    item.setIndex(i);
                }
                BookmarkManager.getInstance().updateHomeItems(items);
                setResult(Activity.RESULT_OK);
            }
            // Returns true even when the positions are out of range and nothing was changed.
            return true;
        }
    }

    /**
     * Opens a dialog prefilled with the item's title and URL. The cursor is placed after the
     * title, and the keyboard is shown for the title field.
     */
    @SuppressLint("InflateParams")
    public void showEditDialog(final ItemViewHolder holder, final HomeItem item) {
        DialogBuilder.DialogParams params = BrowserUiUtils.createDefaultDialog(this);
        params.title = getString(R.string.edit);
        params.negativeText = getString(R.string.cancel);
        params.positiveText = getString(R.string.confirm);
        params.contentView = getLayoutInflater().inflate(R.layout.dialog_update_item_title_url, null);
        final AppCompatEditText titleEdit = params.contentView.findViewById(R.id.edit_title);
        final AppCompatEditText urlEdit = params.contentView.findViewById(R.id.edit_address);
        LayoutUtils.setCursorDrawable(titleEdit, DrawableHelper.createCheckBoxDrawable(getResources()));
        LayoutUtils.setCursorDrawable(urlEdit, DrawableHelper.createCheckBoxDrawable(getResources()));
        titleEdit.setText(item.getTitle());
        titleEdit.setSelection(item.getTitle().length());
        KeyboardUtils.showKeyboard(titleEdit, this);
        urlEdit.setText(item.getUrl());

        // Runs on any dismissal (confirm, cancel or back), so the keyboard never stays open after
        // the dialog closes.
        params.dismissListener = new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                KeyboardUtils.hideKeyboard(titleEdit, HomeItemEditActivity.this);
            }
        };
        params.positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // An empty title or URL shows a toast and returns without dismissing, so the
                // dialog stays open for the user to correct it.
                String title = PermissionDialogs.getText(titleEdit);
                if (TextUtils.isEmpty(title)) {
                    ToastUtils.showToast(HomeItemEditActivity.this, R.string.title_invalid);
                    return;
                }
                String url = PermissionDialogs.getText(urlEdit);
                if (TextUtils.isEmpty(url)) {
                    ToastUtils.showToast(HomeItemEditActivity.this, R.string.address_invalid);
                    return;
                }
                // On valid input, the same HomeItem object is changed in place and saved. Only its
                // row is redrawn, using the holder's current adapter position.
                dialog.dismiss();
                item.setTitle(title);
                item.setUrl(url);
                BookmarkManager.getInstance().updateHomeItem(item);
                adapter.notifyItemChanged(holder.getAdapterPosition());
                setResult(Activity.RESULT_OK);
            }
        };
        ThemeManager.getInstance().applyTheme(params.contentView);
        DialogBuilder.show(this, params);
    }

    /**
     * Row holder. A touch on the drag handle starts a drag, and the edit and delete buttons open
     * dialogs. As Glide's RequestListener, it switches between the loaded icon and the letter
     * fallback.
     */
    private class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnTouchListener, View.OnClickListener,
            RequestListener<Drawable> {
        private AppCompatImageView dragHandle;
        private ImageView icon;
        private TextView description;
        private TextView title;
        private AppCompatImageView editButton;
        private AppCompatImageView deleteButton;
        private final TextView simplifiedTitle;
        private HomeItem item;

        @SuppressLint("ClickableViewAccessibility")
        ItemViewHolder(View itemView) {
            super(itemView);
            dragHandle = itemView.findViewById(R.id.item_drag);
            icon = itemView.findViewById(R.id.item_icon);
            simplifiedTitle = itemView.findViewById(R.id.item_title_simplify);
            title = itemView.findViewById(R.id.item_title);
            description = itemView.findViewById(R.id.item_des);
            editButton = itemView.findViewById(R.id.item_edit);
            deleteButton = itemView.findViewById(R.id.item_delete);
            dragHandle.setOnTouchListener(this);
            editButton.setOnClickListener(this);
            deleteButton.setOnClickListener(this);
        }

        /**
         * Keeps the item for later clicks and load callbacks. The icon URL is built from the
         * item's icon URL and page URL, and this holder is passed as the load listener.
         */
        public void bind(HomeItem item) {
            this.item = item;
            String url = ImageLoader.buildUrl(item.getIconUrl(), this.item.getUrl());
            ImageLoader.load(icon, url, this);
            this.title.setText(this.item.getTitle());
            this.description.setText(this.item.getUrl());
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // A drag starts only on ACTION_DOWN, and only while the RecyclerView is not laying out
            // and no item animation is running. Otherwise the touch is not consumed.
            if (!recyclerView.isComputingLayout()
                    && (recyclerView.getItemAnimator() == null ||
                    !recyclerView.getItemAnimator().isRunning())) {
                if(event.getAction() == MotionEvent.ACTION_DOWN){
                    itemTouchHelper.startDrag(this);
                    return true;
                }
            }
            return false;
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.item_edit) {
                showEditDialog(ItemViewHolder.this, item);
            } else if (id == R.id.item_delete) {
                // Deletion waits for confirmation. The item is removed from storage on a
                // background task but removed from the adapter's list at once, so the row
                // disappears without waiting for the store. The activity finishes when the last
                // item is gone.
                DialogBuilder.DialogParams params = BrowserUiUtils.createDefaultDialog(HomeItemEditActivity.this);
                params.title = getString(R.string.delete);
                params.message = String.format(getString(R.string.delete_home_item), item.getTitle());
                params.negativeText = getString(R.string.cancel);
                params.positiveText = getString(R.string.confirm);
                params.positiveListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        TaskRunner.execute(new Runnable() {
                            @Override
                            public void run() {
                                BookmarkManager.getInstance().deleteHomeItem(item);
                            }
                        });
                        adapter.getItems().remove(item);
                        adapter.notifyDataSetChanged();
                        setResult(Activity.RESULT_OK);
                        if (adapter.getItems().size() == 0) {
                            finish();
                        }
                    }
                };
                DialogBuilder.show(HomeItemEditActivity.this, params);
            }
        }

        @Override
        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
            // No icon: show the first letter of the title on a colored background
            simplifiedTitle.setText(item != null ? item.getTitle().substring(0, 1) : "");
            // The color index comes from the length of the title plus the icon URL, so the same
            // item always gets the same color. Example: a 4-character title and a 20-character
            // icon URL give 24; with 8 colors, 24 % 8 = 0.
            int itemHashCode = (item.getTitle() + item.getIconUrl()).length();
            icon.setBackgroundColor(HomePageAdapter.colors[itemHashCode % HomePageAdapter.colors.length]);
            // Returning false lets Glide go on to its target's own failure handling after this
            // fallback is shown.
            return false;
        }

        @Override
        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
            // Clears the letter and background color, which a recycled holder may still show from
            // an earlier failed load.
            simplifiedTitle.setText("");

            icon.setBackgroundColor(Color.TRANSPARENT);
            return false;
        }
    }
}
