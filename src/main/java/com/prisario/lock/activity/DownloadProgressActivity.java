/*
 * Shows a resource's thumbnail with a download button and tracks its download. A click opens the
 * preview at once for a local resource, or starts ImageHelper.loadImage with this activity as the
 * DownloadCallback. Progress and result callbacks are filtered by style name: progress updates the
 * bar and a "downloading (n%)" label, and the result either opens the preview, resets the button
 * or shows an update dialog.
 */
package com.prisario.lock.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import applocker.password.safe.fingerprint.locker.R;

import com.prisario.lock.activity.base.BaseLockResourceEntityActivity;
import com.prisario.lock.view.ALCustomToolbarLayout;

import bus.EventHub;

import app.download.DownloadCallback;

import app.event.WallpaperChangedEvent;

import app.model.BaseResourceEntity;
import app.model.KeyEntry;

import app.resource.ImageHelper;

import util.ToastUtils;

import app.util.ImageLoader;
import app.util.LockDialogs;

public class DownloadProgressActivity extends BaseLockResourceEntityActivity implements View.OnClickListener, DownloadCallback {

    private TextView messageView;
    private ProgressBar progressBar;
    private View downloadIcon;

    private String downloadingLabel;

    /**
     * An activity caller starts it for a result with that request code; any other context needs
     * FLAG_ACTIVITY_NEW_TASK to start an activity.
     */
    public static void startWithEntity(Context context, BaseResourceEntity entity) {
        Intent intent = new Intent(context, DownloadProgressActivity.class);
        intent.putExtra("keyResourceEntity", entity);
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, 20240832);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_download_progress;
    }

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        super.initViews(rootView, savedInstanceState);
        ((ALCustomToolbarLayout) findViewById(R.id.custom_toolbar_layout)).setup(this, R.string.download);

        downloadingLabel = getString(R.string.downloading);
        AppCompatImageView imageView = findViewById(R.id.thumb);
        ImageLoader.loadRoundedImage(this, resourceEntity.buildFullPath(), imageView);
        findViewById(R.id.download_layout).setOnClickListener(this);
        progressBar = findViewById(R.id.progress_bar);
        downloadIcon = findViewById(R.id.download_icon);
        messageView = findViewById(R.id.download_message);

        showReadyState();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.download_layout) {
            // A local resource needs no download, so the bar is filled to 100% and the preview
            // opens.
            if (ImageHelper.isLocalResource(resourceEntity)) {
                updateProgress(100, 100);
                openPreview();
                return;
            }

            // Only download state 0 starts a download; in any other state the click does nothing.
            if (ImageHelper.getDownloadState(resourceEntity) == 0) {
                downloadIcon.setVisibility(View.GONE);
                updateProgress(0, 100);
                ImageHelper.loadImage(resourceEntity, this);
            }
        }
    }

    /**
     * The idle state shows a full bar with the download icon and the plain Download label.
     */
    private void showReadyState() {
        progressBar.setProgress(100);

        downloadIcon.setVisibility(View.VISIBLE);
        messageView.setText(R.string.download);
    }

    private void updateProgress(long downloadedBytes, long totalBytes) {
        // The multiplication is done in long before dividing, so 512 of 2048 bytes gives 51200 /
        // 2048 = 25; totalBytes must not be zero.
        int percent = (int) (downloadedBytes * 100 / totalBytes);
        progressBar.setProgress(percent);

        String message = downloadingLabel + "(" + percent + "%)";
        messageView.setText(message);
    }

    protected void openPreview() {
        StylePreviewActivity.start(this, resourceEntity, new KeyEntry());
    }

    @Override
    public void onDownloadProgress(String styleName, long downloadedBytes, long totalBytes) {
        // Callbacks can report other styles, so only progress for this entity's name is shown.
        if (ImageHelper.isMatchingName(resourceEntity, styleName)) {
            updateProgress(downloadedBytes, totalBytes);
        }
    }

    @Override
    public void onDownloadStart(String styleName) {

    }

    @Override
    public void onDownloadResult(String styleName, int downloadStatus) {
        if (!ImageHelper.isMatchingName(resourceEntity, styleName)) {
            return;
        }
        // Status 0 is success, which opens the preview, closes this screen and posts
        // WallpaperChangedEvent; 1 is failure, which restores the idle state; 2 shows the update
        // dialog.
        switch (downloadStatus) {
            case 0:
                ToastUtils.show(this, R.string.download_succeed);
                openPreview();
                finish();
                EventHub.getInstance().post(new WallpaperChangedEvent());
                break;
            case 1:
                ToastUtils.show(this, R.string.download_failed);
                showReadyState();
                break;
            case 2:
                LockDialogs.showUpdateDialog(this);
                break;
        }
    }
}
