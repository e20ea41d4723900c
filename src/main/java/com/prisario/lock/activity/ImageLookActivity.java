/*
 * Shows anonymous-access records from RecordCache as a horizontal pager, one screen-wide page per
 * image, with the app icon, label and file time for each. The adapter reads the count and each
 * record straight from RecordCache, so the pager stays in step with the cache without a copy of
 * the list. PagerSnapHelper keeps one page in view, so the menu actions treat the first visible
 * position as the current image. Download saves that image when storage permission is held, delete
 * removes it after confirmation, and an AppListChangedEvent closes the screen once the cache is
 * empty.
 */
package com.prisario.lock.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.PagerSnapHelper;

import applocker.password.safe.fingerprint.locker.R;

import com.prisario.gallery.view.photoview.PhotoView;
import com.prisario.lock.activity.base.BaseLockActivity;
import com.prisario.lock.view.ALCustomToolbarLayout;

import app.event.AppListChangedEvent;

import app.core.RecordCache;

import app.dialog3.CommonBaseDialog;

import app.model.AnonymousAccessEntity;

import app.util.AppLockUtils;
import app.util.ImageLoader;
import app.util.LockDialogs;
import app.util.PermissionChecker;

import util.ListUtils;
import util.ScreenUtil;

import org.greenrobot.eventbus.Subscribe;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ImageLookActivity extends BaseLockActivity {

    /**
     * Times are shown as month/day/year with a 24-hour clock, in the device's default locale.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm", Locale.getDefault());

    private LinearLayoutManager layoutManager;
    private ImageAdapter imageAdapter;

    public static void launch(AppCompatActivity ac, String imagePath) {
        Intent intent = new Intent(ac, ImageLookActivity.class);
        intent.putExtra("image_path", imagePath);
        ac.startActivity(intent);
    }

    @Override
    protected boolean isEventBusEnabled() {
        // Enables EventBus registration in the base activity so onEvent receives list changes.
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_image_look, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Subscribe
    public void onEvent(AppListChangedEvent event) {
        // Closes the screen when no records are left, for example after the last one is deleted.
        if (ListUtils.size(RecordCache.getInstance().getRecords()) == 0) {
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.download) {
            if (PermissionChecker.hasStoragePermission(this)) {
                // The snap helper leaves one page on screen, so the first visible position is the
                // page being viewed; only that single record is saved.
                int position = layoutManager.findFirstVisibleItemPosition();
                AnonymousAccessEntity record = RecordCache.getInstance().getRecord(position);
                List<AnonymousAccessEntity> records = new ArrayList<>();
                records.add(record);
                AppLockUtils.saveImagesToGallery(records);
            } else {
                // Without storage permission the tap only requests it, and the user must tap
                // download again afterwards.
                PermissionChecker.requestStoragePermission(this);
            }
        } else if (id == R.id.delete) {
            LockDialogs.showDeleteImageDialog(this, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonBaseDialog.dismissAll();

                    // The position is read when the dialog is confirmed, not when it opened, so it
                    // matches the page on screen at that moment.
                    int position = layoutManager.findFirstVisibleItemPosition();
                    AnonymousAccessEntity removeEntity = RecordCache.getInstance().getRecord(position);
                    RecordCache.getInstance().delete(removeEntity);
                    // The record is deleted from the cache before the adapter is notified, because
                    // getItemCount reads the cache size.
                    imageAdapter.notifyItemRemoved(position);
                }
            });
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        super.initViews(rootView, savedInstanceState);
        ((ALCustomToolbarLayout) findViewById(R.id.custom_toolbar_layout)).setup(this, R.string.anonymous_access_title);

        RecyclerView recyclerView = findViewById(R.id.recycler_view);

        layoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);

        imageAdapter = new ImageAdapter(this);
        recyclerView.setAdapter(imageAdapter);

        PagerSnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(recyclerView);
        recyclerView.setNestedScrollingEnabled(false);

        // Start on the image that was opened
        String imagePath = getIntent().getStringExtra("image_path");
        AnonymousAccessEntity record = RecordCache.getInstance().findByPath(imagePath);
        if (record != null) {
            // indexOf returns -1 when the record is not in the list, and Math.max turns that into
            // 0, so the pager opens on the first image.
            int index = RecordCache.getInstance().getRecords().indexOf(record);
            recyclerView.scrollToPosition(Math.max(0, index));
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_image_look;
    }

    public class ImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private final Context context;

        public ImageAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getItemCount() {
            return ListUtils.size(RecordCache.getInstance().getRecords());
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) {
            if (holder instanceof ImageViewHolder) {
                ((ImageViewHolder) holder).bindImage(RecordCache.getInstance().getRecord(i));
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
            // The view is inflated without a parent, so the holder constructor sets each page's
            // width explicitly.
            View rootView = View.inflate(context, R.layout.item_image_look, null);
            return new ImageViewHolder(rootView);
        }

        @Override
        public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
            super.onViewDetachedFromWindow(holder);
            // A page leaving the screen has its zoom reset, so a recycled page does not come back
            // magnified.
            if (holder instanceof ImageViewHolder) {
                ((ImageViewHolder) holder).releaseImage();
            }
        }
    }

    public class ImageViewHolder extends RecyclerView.ViewHolder {

        private final PhotoView photoView;
        private final AppCompatImageView iconView;
        private final TextView nameView;
        private final TextView timeView;

        public ImageViewHolder(@NonNull View view) {
            super(view);
            photoView = view.findViewById(R.id.image_pv);
            iconView = view.findViewById(R.id.icon);
            nameView = view.findViewById(R.id.name);
            timeView = view.findViewById(R.id.time);
            View normal = view.findViewById(R.id.size);
            ViewGroup.LayoutParams llp = normal.getLayoutParams();
            // The size container and the photo view both take the screen width, so one page fills
            // the screen and each snap lands on a single image.
            llp.width = ScreenUtil.getScreenWidth(view.getContext());
            normal.setLayoutParams(llp);

            ViewGroup.LayoutParams lp = photoView.getLayoutParams();
            lp.width = llp.width;
            photoView.setLayoutParams(lp);
        }

        public void bindImage(AnonymousAccessEntity record) {
            // A null record skips binding entirely.
            if (record == null) {
                return;
            }

            ImageLoader.loadImage(itemView.getContext(), record.getImagePath(), photoView, true);

            ImageLoader.loadAppIcon(itemView.getContext(), record, iconView);

            nameView.setText(record.getDisplayLabel());

            // The time comes from the image file's last-modified stamp; File.lastModified returns
            // 0 for a missing file, which formats as the epoch.
            timeView.setText(dateFormat.format(new Date(new File(record.getImagePath()).lastModified())));
        }

        public void releaseImage() {
            // Scale 1.0 with no animation restores the photo to its unzoomed size.
            this.photoView.setScale(1.0F, false);
        }
    }
}
