/*
 * Shows the files passed in the launching intent as a four-column image grid, lets the user pick
 * some, and hands the picks to DownloadManager. The activity owns selectedFiles, which every
 * DownloadViewHolder reads when binding and changes when tapped, while the select-all toggle
 * refills or empties it from the adapter's list. After each change the toolbar count and the
 * select-all icon and text are refreshed from the same list. Tapping download starts each picked
 * entry on a background thread and closes the screen at once.
 */
package com.prisario.browser.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import applocker.password.safe.fingerprint.locker.R;

import app.browser.ui2.DrawableHelper;

import widget.SpacingItemDecoration;

import com.android.ijoysoftlib.base.BaseActivity;
import com.android.webviewlib.entity.DownloadFile;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.prisario.browser.activity.base.WebBaseActivity;

import java.util.ArrayList;
import java.util.List;

import theme.ThemeManager;

import util.DensityUtils;
import util.ListUtils;

import download.DownloadManager;

public class SelectDownloadActivity extends WebBaseActivity implements View.OnClickListener {

    private Toolbar toolbar;
    private LinearLayout selectAllLayout;
    private LinearLayout downloadButton;

    /**
     * Entries the user has picked. Holders add and remove entries by tap, so order follows taps,
     * and contains/remove match entries through DownloadFile.equals.
     */
    public List<DownloadFile> selectedFiles;

    private AppCompatImageView selectAllIcon;
    private TextView selectAllText;

    /**
     * Holds the full grid list; its size is compared with selectedFiles to tell whether everything
     * is picked.
     */
    private DownloadAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_download;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // The title starts at a count of 0 because nothing is picked when the screen opens.
        toolbar.setTitle(String.format(getString(R.string.selected_items), 0));

        selectAllLayout = findViewById(R.id.select_all);
        selectAllLayout.setOnClickListener(this);

        selectAllIcon = findViewById(R.id.select_all_icon);
        selectAllText = findViewById(R.id.select_all_text);

        downloadButton = findViewById(R.id.download);
        downloadButton.setOnClickListener(this);

        // Must exist before the adapter is attached and filled, because bind reads it for every
        // row.
        selectedFiles = new ArrayList<>();
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        // A span count of 4 gives four cells per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
        recyclerView.addItemDecoration(new SpacingItemDecoration(DensityUtils.dpToPx(this, 4.0f)));
        recyclerView.setLayoutManager(gridLayoutManager);
        adapter = new DownloadAdapter(this);
        recyclerView.setAdapter(adapter);

        // Runs last so that the adapter and the selection list are ready when rows are first
        // bound.
        loadDownloadList();
    }

    /**
     * Reads the parcelable list stored under "key_download_image_list"; with no intent the grid
     * stays empty, and setFiles copies the list only when it has entries.
     */
    private void loadDownloadList() {
        Intent intent = getIntent();
        if (intent != null) {
            adapter.setFiles(intent.getParcelableArrayListExtra("key_download_image_list"));
        }
    }

    /**
     * Everything counts as picked when both sizes match: with 5 rows and 5 picked it offers
     * deselect-all, with 3 picked it offers select-all. An empty grid also matches, at 0 and 0.
     */
    private void updateSelectAllState() {
        boolean isAllSelected = selectedFiles.size() == adapter.getItemCount();
        selectAllIcon.setImageResource(isAllSelected ? R.drawable.ic_deselect_all : R.drawable.ic_select_all);
        selectAllText.setText(isAllSelected ? R.string.deselect_all : R.string.select_all);
    }

    @Override
    public void applyTheme() {
        super.applyTheme();
        ThemeManager.getInstance().applyToolbarTheme(toolbar);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.select_all) {
            // The same size test picks the direction: with 3 of 5 picked, the tap fills the
            // selection to all 5 rather than clearing it.
            if (selectedFiles.size() == adapter.getItemCount()) {
                // Deselect all
                selectedFiles.clear();
            } else {
                // Select all
                selectedFiles.clear();
                // Copies the adapter's current entries into the selection, so the two lists stay
                // separate objects.
                selectedFiles.addAll(adapter.getFiles());
            }
            toolbar.setTitle(String.format(getString(R.string.selected_items), selectedFiles.size()));
            updateSelectAllState();
            // The whole grid is rebound because any check mark may have changed.
            adapter.notifyDataSetChanged();
        } else if (id == R.id.download) {
            // The downloads are started off the main thread, one startDownload call per picked
            // entry, in selection order.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    for (DownloadFile file : selectedFiles) {
                        DownloadManager.getInstance().startDownload(file.getUrl(), file.getFileName(), file.getMimeType());
                    }
                }
            }).start();
            // The screen closes right away without waiting for the thread to finish its loop.
            finish();
        }
    }

    private class DownloadAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private final Activity activity;
        private final List<DownloadFile> files;

        public DownloadAdapter(Activity activity) {
            this.activity = activity;
            this.files = new ArrayList<>();
        }

        @Override
        public int getItemCount() {
            return files.size();
        }

        public List<DownloadFile> getFiles() {
            return files;
        }

        /**
         * Clears the list and copies entries in, so the adapter never holds the caller's list,
         * then redraws the grid.
         */
        public void setFiles(List<DownloadFile> fileList) {
            files.clear();
            if (ListUtils.size(fileList) > 0) {
                files.addAll(fileList);
            }
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // Only DownloadViewHolder rows can be bound; any other holder is left as it is.
            if (!(holder instanceof DownloadViewHolder)) {
                return;
            }
            // Positions outside the list are skipped instead of being read.
            if (position >= 0 && position < ListUtils.size(files)) {
                DownloadViewHolder downloadHolder = (DownloadViewHolder) holder;
                downloadHolder.bind(files.get(position));
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Each holder gets the activity for check styling and for Glide image loads.
            return new DownloadViewHolder(activity, activity.getLayoutInflater().inflate(R.layout.item_select_download, parent, false));
        }
    }

    /**
     * Shows one file's image and check overlay, and flips its membership in the shared selection
     * when the row is tapped.
     */
    private class DownloadViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private AppCompatImageView image;
        private AppCompatCheckBox checkBox;
        private FrameLayout checkLayout;
        /**
         * The entry last bound to this row; onClick toggles this entry's membership.
         */
        private DownloadFile file;

        private final Activity activity;

        public DownloadViewHolder(Activity activity, @NonNull View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            this.activity = activity;
            image = itemView.findViewById(com.google.android.material.R.id.image);
            checkBox = itemView.findViewById(R.id.check_box);
            checkLayout = itemView.findViewById(R.id.check_layout);
        }

        public void bind(DownloadFile file) {
            this.file = file;
            // Holders are recycled, so the check style is reapplied on every bind.
            DrawableHelper.applyCheckStyle(activity, checkBox, false);
            // Both the checkbox and the overlay are reset from the current selection, so a
            // recycled row never keeps the previous entry's state.
            if (selectedFiles.contains(this.file)) {
                checkBox.setChecked(true);
                checkLayout.setVisibility(View.VISIBLE);
            } else {
                checkBox.setChecked(false);
                checkLayout.setVisibility(View.GONE);
            }
            // Glide refuses loads for a destroyed activity, so the image load is skipped once the
            // activity is gone.
            if (activity instanceof BaseActivity && !((BaseActivity) activity).isDestroyed()) {
                // Loads the file URL as the image, with the same drawable as placeholder and
                // error, at high priority, center-cropped and without a fade.
                RequestBuilder requestBuilder = Glide.with(this.activity).
                        load(file.getUrl())
                        .placeholder(R.drawable.prisario_wallpaper)
                        .error(R.drawable.prisario_wallpaper)
                        .priority(Priority.HIGH)
                        .centerCrop()
                        .dontAnimate();
                requestBuilder.into(image);
            }
        }

        @Override
        public void onClick(View view) {
            // Flips this entry's membership and matches the check mark and overlay to it, then
            // refreshes the select-all control and the toolbar count.
            if (selectedFiles.contains(file)) {
                checkBox.setChecked(false);
                checkLayout.setVisibility(View.GONE);
                selectedFiles.remove(file);
            } else {
                checkBox.setChecked(true);
                checkLayout.setVisibility(View.VISIBLE);
                selectedFiles.add(file);
            }
            updateSelectAllState();
            toolbar.setTitle(String.format(getString(R.string.selected_items), selectedFiles.size()));
        }
    }
}
