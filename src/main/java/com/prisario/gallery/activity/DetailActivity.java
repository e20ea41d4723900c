/*
 * Shows file details for images that startDetail hands over through DataCache under
 * "preview_detail". Several images get a count and a total size, while a single image gets its
 * name, dates, address, size, resolution, path, duration and EXIF fields. Rows without a value are
 * hidden. A gesture detector fed from dispatchTouchEvent closes the page on a long downward fling,
 * and finish plays the same transition pair used on entry.
 */
package com.prisario.gallery.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import app.ids.LayoutIds2;
import app.ids.StringIds;
import ids.TransitionIds;
import app.res.ViewIds;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.entity.ExifInfo;
import com.prisario.gallery.entity.ImageEntity;
import com.lb.library.AndroidUtil;

import java.io.File;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;

import app.gallery.action.DataCache;
import app.gallery.action.DateFormatter;

import util.FileUtils;
import util.ScreenUtil;

public class DetailActivity extends BaseGalleryActivity implements View.OnClickListener {

  /**
   * Built in initViews and given every touch by dispatchTouchEvent.
   */
  public GestureDetector gestureDetector;
  public TextView titleView;

  @Override
  protected void initViews(View rootView, Bundle bundle) {
    overridePendingTransition(TransitionIds.enterAnim, TransitionIds.exitAnim);
    findViewById(ViewIds.select_back).setOnClickListener(this);
    titleView = findViewById(ViewIds.detail_title);
    titleView.setText(StringIds.detailTitle);
    // Reads the list stored by startDetail, passing false to DataCache.get. A missing or empty
    // list finishes the page before any row is filled or the detector is built.
    List<ImageEntity> entities = (List<ImageEntity>) DataCache.get("preview_detail", false);
    if (entities == null || entities.isEmpty()) {
      finish();
      return;
    }
    showImageDetails(entities);
    gestureDetector =
        new GestureDetector(this,
            new GestureDetector.SimpleOnGestureListener() {
              @Override
              public boolean onFling(
                  MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
                // Swiping down over a fifth of the screen height closes the page
                if (Math.round(motionEvent1.getRawY() - motionEvent.getRawY())
                    >= ScreenUtil.getScreenHeight(DetailActivity.this) * 0.2) {
                  DetailActivity.this.finish();
                }
                return false;
              }
            });
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent event) {
    // Every touch reaches the detector before the normal dispatch, so the fling is seen even over
    // child views that consume their touches.
    gestureDetector.onTouchEvent(event);
    return super.dispatchTouchEvent(event);
  }

  @Override
  protected int getLayoutId() {
    return LayoutIds2.detail;
  }

  private void showImageDetails(List<ImageEntity> images) {
    try {
      String sizeText;
      // For several images the sizes are summed into a long and shown as one uppercased formatted
      // size next to the image count.
      if (images.size() > 1) {
        findViewById(ViewIds.h_16_layout).setVisibility(View.VISIBLE);
        long totalSize = 0L;
        for (ImageEntity image : images) {
          totalSize += image.getSize();
        }
        sizeText = Formatter.formatFileSize(this, totalSize).toUpperCase();
        TextView countView = findViewById(ViewIds.detail_selected_count);
        countView.setText(getString(StringIds.imageCount, images.size()));
        TextView sizeView = findViewById(ViewIds.detail_selected_size);
        sizeView.setText(sizeText);
      } else {
        findViewById(ViewIds.h_14_layout).setVisibility(View.VISIBLE);
        ImageEntity image = images.get(0);
        sizeText = Formatter.formatFileSize(this, image.getSize()).toUpperCase();
        // Despite its name, this holds the file path, and the path is what ExifInfo.of reads
        // below.
        String mimeType = image.getPath();
        ((TextView) findViewById(ViewIds.detail_file_name)).setText(FileUtils.getFileName(image.getPath()));
        ((TextView) findViewById(ViewIds.detail_add_time))
            .setText(DateFormatter.format(new File(image.getPath()).lastModified(), "yyyy-MM-dd HH:mm"));
        ((TextView) findViewById(ViewIds.detail_take_time))
            .setText(DateFormatter.format(image.getDateTaken(), "yyyy-MM-dd HH:mm"));
        // The address row is hidden when the address is empty or equals the "unknow_address"
        // marker.
        if (TextUtils.isEmpty(image.getAddress()) || image.getAddress().equals(
            "unknow_address")) {
          findViewById(ViewIds.detail_address_label).setVisibility(View.GONE);
        } else {
          ((TextView) findViewById(ViewIds.detail_address))
              .setText(image.getAddress());
        }
        ((TextView) findViewById(ViewIds.detail_size)).setText(sizeText);
        int width = image.getWidth();
        int height = image.getHeight();
        // Megapixels to one decimal place: 4000 x 3000 gives 12000000 / 1000 / 1000, shown as
        // 12.0.
        NumberFormat format = new DecimalFormat("0.0");
        ((TextView) findViewById(ViewIds.detail_resolution))
            .setText(
                getString(
                    StringIds.imageResolution,
                    format.format((width * height / 1000F) / 1000F),
                    width,
                    height));
        // The text is set first, but the row is hidden when either dimension is 0.
        if (width == 0 || height == 0) {
          findViewById(ViewIds.detail_resolution_label).setVisibility(View.GONE);
        }
        ((TextView) findViewById(ViewIds.file_path)).setText(image.getPath());
        if (image.getDuration() == 0L) {
          findViewById(ViewIds.detail_duration_label).setVisibility(View.GONE);
        } else {
          ((TextView) findViewById(ViewIds.detail_duration))
              .setText(DateFormatter.formatDuration(image.getDuration()));
        }
        ExifInfo exifInfo = ExifInfo.of(mimeType);
        // Make is tested for emptiness, while the other EXIF fields below are tested only for
        // null.
        if (!TextUtils.isEmpty(exifInfo.getMake())) {
          ((TextView) findViewById(ViewIds.detail_make))
              .setText(exifInfo.getMake());
        } else {
          findViewById(ViewIds.detail_make_label).setVisibility(View.GONE);
        }
        if (exifInfo.getModel() != null) {
          ((TextView) findViewById(ViewIds.detail_model))
              .setText(exifInfo.getModel());
        } else {
          findViewById(ViewIds.detail_model_label).setVisibility(View.GONE);
        }
        if (exifInfo.getAperture() != null) {
          ((TextView) findViewById(ViewIds.detail_aperture))
              .setText(exifInfo.getAperture());
        } else {
          findViewById(ViewIds.detail_aperture_label).setVisibility(View.GONE);
        }
        if (exifInfo.getIso() != null) {
          ((TextView) findViewById(ViewIds.detail_iso)).setText(exifInfo.getIso());
        } else {
          findViewById(ViewIds.detail_iso_label).setVisibility(View.GONE);
        }
        if (exifInfo.getFocalLength(this) != null) {
          ((TextView) findViewById(ViewIds.detail_focal_length))
              .setText(exifInfo.getFocalLength(this));
        } else {
          findViewById(ViewIds.detail_focal_length_label).setVisibility(View.GONE);
        }
        if (exifInfo.getFlash(this) != null) {
          ((TextView) findViewById(ViewIds.detail_flash))
              .setText(exifInfo.getFlash(this));
        } else {
          findViewById(ViewIds.detail_flash_label).setVisibility(View.GONE);
        }
        // The early return is the last step of the single-image branch, so skipping the shutter
        // text leaves every other row unaffected.
        if (exifInfo.getExposureTime() == null) {
          findViewById(ViewIds.detail_shutter_label).setVisibility(View.GONE);
          return;
        }
        ((TextView) findViewById(ViewIds.detail_shutter))
            .setText(exifInfo.getExposureTime());
      }
    } catch (Exception exception) {
      // An exception stops filling at the row where it occurred, and the remaining rows keep their
      // layout defaults.
      exception.printStackTrace();
    }
  }

  @Override
  public void onClick(View view) {
    if (view.getId() == ViewIds.select_back) {
      AndroidUtil.end(this);
    }
  }

  @Override
  public void finish() {
    super.finish();
    overridePendingTransition(TransitionIds.enterAnim, TransitionIds.exitAnim);
  }

  public static void startDetail(BaseActivity baseActivity, List<ImageEntity> imageEntities) {
    Intent intent = new Intent(baseActivity, DetailActivity.class);
    // The list travels through DataCache rather than the intent, and initViews reads it back under
    // the same key.
    DataCache.put("preview_detail", imageEntities);
    baseActivity.startActivity(intent);
  }
}
