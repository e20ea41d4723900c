/*
 * Runs a three-stage wallpaper editor: crop an image, tune blur and darkening with two sliders,
 * then preview the result under the lock view and apply it as a custom theme. The image comes
 * either from the launch URI or from the stored original of an existing theme. The Next button
 * steps the stage field through 0, 1, 2 and back to 0, and updateStageUi shows the matching views.
 * A crop success and each slider change queue BlurTask or OpacityTask on WallpaperExecutor, which
 * rebuild the shared bitmaps under the activity's monitor and post a preview refresh to the main
 * thread. On apply, either previewBitmap is written to a cache PNG and handed to ThemeManager, or
 * an unchanged existing theme is simply selected by name.
 */
package com.prisario.lock.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.renderscript.RSRuntimeException;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;

import applocker.password.safe.fingerprint.locker.R;

import com.android.passwordui.LockView;
import com.prisario.gallery.module.crop.MaxImageView;
import com.prisario.lock.activity.base.BaseLockActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import blur.RenderScriptBlur;

import bus.EventHub;

import util.AppContextHolder;
import util.Logger;
import util.MainHandler;
import util.OrientationHelper;
import util.StatusBarHelper;
import util.StreamUtils;
import app.util.TraceUtils;

import crop.CropListener;
import crop.LoadListener;

import database.AppDatabase;

import event.RefreshEvent;

import lockstyle.NumberStyle;
import lockstyle.SourceLoader;

import app.model.BaseResourceEntity;
import app.model.ImageSettings;

import app.callback.BackgroundTaskResult;

import theme.StatusBarUtils;

import task.TaskExecutor;

import util.ToastUtils;

import app.util.AppLockUtils;
import app.util.ImageLoader;
import app.util.LockConfig;
import utils.SoftwareBlur;
import app.util.StyleConfig;
import app.util.ThemeManager;
import app.util.WallpaperExecutor;

public class CustomWallpaperEditActivity extends BaseLockActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    /**
     * True for a new theme from a data URI and false when editing an existing theme by name; it
     * decides where the image is loaded from and which ThemeManager call the save uses.
     */
    private boolean fromUri = true;
    private Uri dataUri;
    private BaseResourceEntity resourceEntity;
    /**
     * Tells saveAndApply whether previewBitmap must be encoded to a file; it starts false only for
     * an existing theme and becomes true once the user goes back to cropping.
     */
    private boolean needsRender = false;

    private View actionBarBackground;
    private AppCompatImageView backButton;
    private TextView nextLabel;
    private View applyView;

    /**
     * Holds the two slider values, opacity in the quality slot and blur in the rotation slot, and
     * is passed to ThemeManager on save; for an existing theme it is filled from the database
     * before the sliders read it.
     */
    private final ImageSettings effectSettings = new ImageSettings();
    private MaxImageView cropView;
    private AppCompatImageView previewImage;
    private LockView lockView;

    private View editLayout;
    private SeekBar opacitySeekBar;
    private TextView opacityValue;
    private SeekBar blurSeekBar;
    private TextView blurValue;

    private AppCompatImageView smallPreviewImage;

    /**
     * Makes onResume load the image into the crop view once per initViews, not on every resume.
     */
    private boolean needsLoad = true;

    /**
     * sourceBitmap is the crop result, blurredBitmap is derived from it, and previewBitmap is the
     * darkened blur that is shown and saved; the crop callback and both tasks replace them only
     * while holding the activity's monitor.
     */
    private Bitmap sourceBitmap;
    private Bitmap blurredBitmap;
    private Bitmap previewBitmap;

    // 0: cropping, 1: adjusting opacity and blur, 2: previewing on the lock view
    private int stage = 0;

    /**
     * Blocks a second save while the PNG is being written; it is cleared on write failure or after
     * the main-thread completion.
     */
    private boolean saving = false;

    /**
     * A launch with data and no ModifyName extra takes the new-theme path in initViews.
     */
    public static void startWithUri(AppCompatActivity activity, Uri uri) {
        Intent intent = new Intent(activity, CustomWallpaperEditActivity.class);
        intent.setData(uri);
        activity.startActivity(intent);
    }

    /**
     * A non-empty ModifyName extra selects the edit-existing-theme path in initViews.
     */
    public static void startWithModifyName(AppCompatActivity activity, String name) {
        Intent intent = new Intent(activity, CustomWallpaperEditActivity.class);
        intent.putExtra("ModifyName", name);
        activity.startActivity(intent);
    }

    /**
     * Both preview views show the same previewBitmap; callers run this on the main thread.
     */
    private void updatePreviews() {
        previewImage.setImageBitmap(previewBitmap);
        smallPreviewImage.setImageBitmap(previewBitmap);
    }

    /**
     * Each stage sets the bar colours and chooses which of the crop view, full preview, lock
     * overlay and edit panel are visible; stages 0 and 2 use a dark gradient title with a white
     * back icon.
     */
    private void updateStageUi() {
        if (stage == 0) {
            StatusBarHelper.setLightStatusBar(this, false);
            StatusBarHelper.setNavigationBarColor(this, 0, false);
            actionBarBackground.setBackgroundResource(R.drawable.shape_title_black_gradient);
            backButton.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN);
            nextLabel.setText(R.string.next);
            applyView.setVisibility(View.INVISIBLE);
            cropView.setVisibility(View.VISIBLE);
            previewImage.setVisibility(View.INVISIBLE);
            lockView.setVisibility(View.VISIBLE);
            editLayout.setVisibility(View.INVISIBLE);

            ToastUtils.show(this, R.string.custom_themes_toast);
        } else if (stage == 1) {
            // Style 0 gets a light status bar and style 1 or 2 a dark one; any other style value
            // leaves the bars unchanged.
            switch (StyleConfig.getStyle()) {
                case 0:
                    StatusBarHelper.setLightStatusBar(this, true);
                    StatusBarHelper.setNavigationBarColor(this, getResources().getColor(R.color.color_custom_theme_edit_bottom), true);
                    break;
                case 1:
                case 2:
                    StatusBarHelper.setLightStatusBar(this, false);
                    StatusBarHelper.setNavigationBarColor(this, getResources().getColor(R.color.color_custom_theme_edit_bottom), false);
                    break;
            }
            actionBarBackground.setBackground(null);
            backButton.setColorFilter(getResources().getColor(R.color.major_image_color), PorterDuff.Mode.SRC_IN);

            // Gives the small preview the crop view's aspect ratio at its own height; a 1080 by
            // 1920 crop view and a 480 high preview give 1080 * 480 / 1920 = 270 wide.
            ViewGroup.LayoutParams layoutParams = smallPreviewImage.getLayoutParams();
            layoutParams.width = cropView.getWidth() * smallPreviewImage.getHeight() / cropView.getHeight();
            smallPreviewImage.setLayoutParams(layoutParams);

            updatePreviews();

            nextLabel.setText(R.string.next);
            applyView.setVisibility(View.INVISIBLE);
            cropView.setVisibility(View.INVISIBLE);
            previewImage.setVisibility(View.INVISIBLE);
            lockView.setVisibility(View.INVISIBLE);
            editLayout.setVisibility(View.VISIBLE);
        } else if (stage == 2) {

            StatusBarHelper.setLightStatusBar(this, false);
            StatusBarHelper.setNavigationBarColor(this, 0, false);
            actionBarBackground.setBackgroundResource(R.drawable.shape_title_black_gradient);
            backButton.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN);

            nextLabel.setText(R.string.edit);
            applyView.setVisibility(View.VISIBLE);
            cropView.setVisibility(View.INVISIBLE);
            previewImage.setVisibility(View.VISIBLE);
            lockView.setVisibility(View.VISIBLE);
            editLayout.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Cropping is asynchronous: success installs the new bitmaps, starts a blur with the current
     * slider values and moves to stage 1, while failure closes the activity.
     */
    protected void startCrop() {
        cropView.crop(new CropListener() {
            @Override
            public void onCropFailed() {
                Logger.debug("DevLog", "裁剪失败");
                finish();
            }

            @Override
            public void onCropSuccess(Bitmap bitmap) {
                // Locked because a BlurTask or OpacityTask on the executor may be reading or
                // replacing these same bitmaps.
                synchronized (CustomWallpaperEditActivity.this) {
                    if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
                        sourceBitmap.recycle();
                    }
                    sourceBitmap = bitmap;

                    if (blurredBitmap != null && !blurredBitmap.isRecycled()) {
                        blurredBitmap.recycle();
                    }

                    // blurredBitmap gets its own mutable pixels and previewBitmap starts as the
                    // plain crop, so the previews have an image before the first blur finishes.
                    blurredBitmap = bitmap.copy(bitmap.getConfig(), true);
                    previewBitmap = Bitmap.createBitmap(bitmap);
                }

                // Reusing the current slider positions keeps the chosen blur and opacity when the
                // user crops again.
                BlurTask blurTask = new BlurTask(opacitySeekBar.getProgress(), blurSeekBar.getProgress());
                WallpaperExecutor.getExecutor().execute(blurTask);
                stage = 1;
                updateStageUi();

            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Back closes the editor; Next advances the stage, and in stage 2 it reads Edit and
        // returns to cropping.
        if (id == R.id.wallpaper_back) {
            finish();
        } else if (id == R.id.wallpaper_next) {
            if (stage == 0) {
                startCrop();
            } else if (stage == 1) {
                stage = 2;
                updateStageUi();
            } else if (stage == 2) {
                // Going back to cropping means the applied wallpaper will differ from the stored
                // one, so apply must render and save it even for an existing theme.
                needsRender = true;
                stage = 0;
                updateStageUi();
            }
        } else if (id == R.id.wallpaper_apply) {
            saveAndApply();
        }
    }

    /**
     * Either writes previewBitmap to a cache file on TaskExecutor and passes it to ThemeManager,
     * or, when nothing was re-rendered, only selects the existing theme.
     */
    private void saveAndApply() {
        if (needsRender) {
            if (saving) {
                return;
            }
            saving = true;
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    // A fixed cache file name, so each save overwrites the previous one before
                    // ThemeManager receives the path.
                    String outPath = AppContextHolder.getInstance().getContext().getCacheDir().getPath() + "/CustomWallpaperCache.png";
                    OutputStream outputStream = null;
                    try {
                        // java.nio.file.Files exists on Android only from API 26, so older devices
                        // use FileOutputStream.
                        if (Build.VERSION.SDK_INT >= 26) {
                            outputStream = Files.newOutputStream(Paths.get(outPath));
                        } else {
                            outputStream = new FileOutputStream(outPath);
                        }
                        // PNG is lossless, so the quality value of 100 has no effect on the
                        // output.
                        previewBitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                    } catch (Exception e) {
                        Logger.error("DevLog", e);
                        // Clearing the flag lets the user tap apply again; no toast is shown for
                        // this failure.
                        saving = false;
                        return;
                    } finally {
                        // The finally block runs both after a successful write and on the early
                        // return from the catch.
                        StreamUtils.closeQuietly(outputStream);
                    }

                    // The toast, finish and theme call are posted back to the main thread; finish
                    // only requests the activity's end, so the ThemeManager call after it still
                    // runs.
                    MainHandler.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            saving = false;
                            ToastUtils.showText(getResources().getString(R.string.theme_applied));
                            finish();
                            // A URI source creates a new custom theme from it, while edit mode
                            // updates the theme with the stored name.
                            if (fromUri) {
                                ThemeManager.getInstance().applyCustomTheme(dataUri, outPath, effectSettings, "pattern", "number");
                            } else {
                                ThemeManager.getInstance().updateCustomTheme(resourceEntity.getName(), outPath, effectSettings, "pattern", "number");
                            }
                        }
                    });
                }
            });
        } else {
            // Reached only in edit mode with nothing re-rendered: the theme is set as both current
            // and secondary source by name and a RefreshEvent is posted.
            ToastUtils.showText(getResources().getString(R.string.theme_applied));
            LockConfig.setCurrentSourceName(resourceEntity.getName());
            LockConfig.setSecondarySourceName(resourceEntity.getName());
            EventHub.getInstance().post(new RefreshEvent());

            finish();
        }
    }

    /**
     * Path of the uncropped image kept for a theme; it is also the key for looking up the theme's
     * ImageSettings in the database.
     */
    private String getOriginalPath() {
        return ThemeManager.THEME_DIR + resourceEntity.getStyle() + "/" + resourceEntity.getName() + "/wallpaperOriginal.png";
    }

    /**
     * Path of the rendered wallpaper, with the file extension taken from the entity's wallpaper
     * format.
     */
    private String getWallpaperPath() {
        String filePath = "wallpaper" + BaseResourceEntity.getFileExtension(resourceEntity.getWallpaperFormat());
        return ThemeManager.THEME_DIR + resourceEntity.getStyle() + "/" + resourceEntity.getName() + "/" + filePath;
    }

    @Override
    protected void onDestroy() {
        // Shuts down the executor that BlurTask and OpacityTask run on once the activity is gone.
        WallpaperExecutor.shutdownExecutor(WallpaperExecutor.getExecutor());
        super.onDestroy();
    }

    /**
     * Opacity only re-darkens the existing blurredBitmap, while blur reruns the full blur, so
     * dragging opacity is the cheaper path.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (seekBar == opacitySeekBar) {
            effectSettings.setQuality(progress);
            opacityValue.setText(String.valueOf(progress));
            WallpaperExecutor.getExecutor().execute(new OpacityTask(progress));
            return;
        }
        if (seekBar == blurSeekBar) {
            // The blur value is stored in the rotation slot of effectSettings, which is what the
            // save passes on.
            effectSettings.setRotation(progress);
            blurValue.setText(String.valueOf(progress));

            // Skips blurring while there is no crop yet, for example when initViews restores the
            // saved slider positions.
            if (sourceBitmap == null || sourceBitmap.isRecycled()) {
                return;
            }

            // The task also takes the current opacity so previewBitmap reflects both sliders.
            WallpaperExecutor.getExecutor().execute(new BlurTask(opacitySeekBar.getProgress(), progress));
        }
    }

    /**
     * Required by SeekBar.OnSeekBarChangeListener; all work happens in onProgressChanged.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Loads the image into the crop view after initViews, posted on the main handler with a 100 ms
     * delay.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (needsLoad) {
            needsLoad = false;

            Uri loadUri;
            if (fromUri) {
                loadUri = dataUri;
            } else {
                // For an existing theme the uncropped original is preferred, falling back to the
                // rendered wallpaper when no original file exists.
                String originalPath = getOriginalPath();
                File originalFile = new File(originalPath);
                if (!originalFile.exists()) {
                    originalPath = getWallpaperPath();
                }
                loadUri = Uri.fromFile(new File(originalPath));
            }
            // BackgroundTaskResult receives this activity and the URI, and passes both back to
            // onResult.
            BackgroundTaskResult<CustomWallpaperEditActivity, Uri> backgroundTaskResult = new BackgroundTaskResult<CustomWallpaperEditActivity, Uri>(this, loadUri) {
                @Override
                public void onResult(CustomWallpaperEditActivity customWallpaperEditActivity, Uri uri) {
                    cropView.loadImage(customWallpaperEditActivity, uri, 0, new LoadListener() {
                        @Override
                        public void onLoadSuccess() {

                        }

                        @Override
                        public void onLoadFailed() {
                            Logger.debug("DevLog", "加载失败");
                            finish();
                        }
                    });
                }
            };
            MainHandler.getInstance().postDelayed(backgroundTaskResult, 100L);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_custom_wallpaper_edit;
    }

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        super.initViews(rootView, savedInstanceState);
        OrientationHelper.apply(this);
        StatusBarHelper.setupSystemBars(this);
        AppLockUtils.makeNavigationBarTransparent(getWindow());
        StatusBarUtils.setTransparent(this, true);

        String modifyName = getIntent().getStringExtra("ModifyName");

        // A missing or empty ModifyName means URI mode, which always needs rendering; without
        // launch data the activity finishes.
        if (TextUtils.isEmpty(modifyName)) {
            fromUri = true;

            needsRender = true;
            dataUri = getIntent().getData();
            if (dataUri == null) {
                finish();
                return;
            }
        } else {
            fromUri = false;
            needsRender = false;
            // Lock modes 1000 and 3000 look the name up with findSourceByName and 2000 with
            // findSecondarySource; any other mode leaves resourceEntity null, which finishes the
            // activity.
            switch (LockConfig.getLockMode()) {
                case 1000:
                    resourceEntity = LockConfig.findSourceByName(modifyName);
                    break;
                case 2000:
                    resourceEntity = LockConfig.findSecondarySource(modifyName);
                    break;
                case 3000:
                    resourceEntity = LockConfig.findSourceByName(modifyName);
                    break;
            }

            if (resourceEntity == null) {
                finish();
                return;
            }
            // effectSettings must be filled here, before the slider setup below reads quality and
            // rotation from it.
            AppLockUtils.copyAppInfo(effectSettings, AppDatabase.getInstance().queryImageSettings(getOriginalPath()));
        }


        actionBarBackground = findViewById(R.id.action_bar_margin_top_background);
        backButton = findViewById(R.id.wallpaper_back);
        backButton.setOnClickListener(this);
        nextLabel = findViewById(R.id.wallpaper_next);
        nextLabel.setOnClickListener(this);

        applyView = findViewById(R.id.wallpaper_apply);
        applyView.setOnClickListener(this);

        cropView = findViewById(R.id.crop_view);
        previewImage = findViewById(R.id.image_preview);

        lockView = findViewById(R.id.lock_view);
        boolean systemPatternEnabled = LockConfig.isSecondaryMode();
        // The pattern width is 100 in secondary mode and 200 otherwise.
        int patternWidth = systemPatternEnabled ? 100 : 200;
        SourceLoader sourceLoader = LockConfig.createSecondaryLoader(false);
        NumberStyle numberStyle = LockConfig.createCurrentProvider(false);
        lockView.setupLock("", patternWidth, 1000, sourceLoader, numberStyle);
        lockView.setAppIcon(androidx.core.content.res.ResourcesCompat.getDrawable(getResources(), AppLockUtils.getSavedAppIconResId(), getTheme()));

        // The lock view is only a backdrop: the style layout is hidden and the number keys cannot
        // be clicked.
        lockView.setStyleLayoutVisibility(View.GONE);
        lockView.setEnabledPro(false);
        lockView.setNumberEnableAndClickable(false);
        lockView.refresh();

        editLayout = findViewById(R.id.edit_layout);
        opacitySeekBar = findViewById(R.id.opacity_progress);
        opacitySeekBar.setOnSeekBarChangeListener(this);
        opacityValue = findViewById(R.id.opacity_value);
        blurSeekBar = findViewById(R.id.blur_progress);
        blurSeekBar.setOnSeekBarChangeListener(this);
        blurValue = findViewById(R.id.blur_value);

        smallPreviewImage = findViewById(R.id.image_preview_small);
        // The listeners are already attached, so these setProgress calls can reach
        // onProgressChanged before any crop exists.
        opacitySeekBar.setProgress(effectSettings.getQuality());
        opacityValue.setText(String.valueOf(effectSettings.getQuality()));
        blurSeekBar.setProgress(effectSettings.getRotation());
        blurValue.setText(String.valueOf(effectSettings.getRotation()));

        needsLoad = true;
        // Edit mode opens at the preview stage showing the stored wallpaper; onResume still loads
        // the original into the crop view for when the user taps Edit.
        if (!fromUri) {
            stage = 2;
            ImageLoader.loadImage(this, getWallpaperPath(), previewImage, false);
        }

        updateStageUi();
    }

    /**
     * Recomputes blurredBitmap from sourceBitmap and then previewBitmap from it, using the slider
     * values captured when the task was created.
     */
    private class BlurTask implements Runnable {
        private final int blurRadius;
        private final int opacity;

        /**
         * Both slider progress values are stored as given, so the blur progress is used directly
         * as the blur radius.
         */
        public BlurTask(int opacityPercent, int blurPercent) {
            this.opacity = opacityPercent;
            this.blurRadius = blurPercent;
        }

        @Override
        public void run() {
            // Timing trace, recorded only when Logger.enabled is set.
            if (Logger.enabled) {
                TraceUtils.begin();
            }

            // The whole recompute holds the activity's monitor so the crop callback or an
            // OpacityTask cannot swap bitmaps halfway through.
            synchronized (CustomWallpaperEditActivity.this) {
                if (blurredBitmap != null && !blurredBitmap.isRecycled()) {
                    blurredBitmap.recycle();
                }

                // Falls back to a software blur when RenderScript is unavailable
                try {
                    // RenderScriptBlur gets a mutable copy, so sourceBitmap stays unblurred for
                    // later blur changes.
                    blurredBitmap = RenderScriptBlur.blur(AppContextHolder.getInstance().getContext(), sourceBitmap.copy(sourceBitmap.getConfig(), true), blurRadius);
                } catch (RSRuntimeException e) {
                    blurredBitmap = SoftwareBlur.blur(sourceBitmap, blurRadius);
                }

                // Darkening scales opacity onto 0 to 150: 40 gives 60, 100 gives 150, and integer
                // division turns 33 into 49.
                previewBitmap = AppLockUtils.blendWithBlackBackground(blurredBitmap, 150 * opacity / 100);
            }
            if (Logger.enabled) {
                TraceUtils.end("DevLog 高斯时间");
            }

            // The views are updated on the main thread after the monitor is released.
            MainHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    updatePreviews();
                }
            });
        }
    }

    /**
     * Re-darkens the current blurredBitmap with a new opacity, using the same 150 * opacity / 100
     * scaling as BlurTask, without blurring again.
     */
    private class OpacityTask implements Runnable {

        private final int opacity;

        public OpacityTask(int opacityPercent) {
            this.opacity = opacityPercent;
        }

        @Override
        public void run() {
            if (Logger.enabled) {
                TraceUtils.begin();
            }
            synchronized (CustomWallpaperEditActivity.this) {
                previewBitmap = AppLockUtils.blendWithBlackBackground(blurredBitmap, 150 * opacity / 100);
            }
            if (Logger.enabled) {
                TraceUtils.end("DevLog 蒙版时间");
            }

            MainHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    updatePreviews();
                }
            });
        }
    }
}
