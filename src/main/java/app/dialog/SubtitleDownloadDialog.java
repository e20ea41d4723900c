/*
 * Waits as a transparent dialog for the results of one SubtitleRequest, acting as its
 * SubtitleCallback. Search results for that request are handled only when no SubtitleInfo was
 * given: a non-empty list opens a SubtitleListDialog with this dialog as callback, an empty one
 * shows a not-found or network toast and may resume playback. A finished download for the request
 * is registered with MediaStore, stored as the entity's subtitle, pushed to the player and
 * announced on the event hub, with a success or failure toast.
 */
package app.dialog;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;

import com.prisario.gallery.activity.VideoPlayActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.video.subtitle.download.SubtitleInfo;
import com.prisario.gallery.module.video.subtitle.download.SubtitleRequest;

import java.util.ArrayList;

import app.dialog3.DialogUtils;
import app.ids.LayoutIds2;
import app.ids.StringIds;
import app.subtitle.SubtitleCallback;
import store.BucketConstants;
import config.ConfigManager;
import download.SubtitleDownloadEvent;
import event.DataChangeEvent;
import bus.EventHub;
import app.player.PlayerController;
import ui.base.BaseBottomDialog;
import util.ListUtils;
import app.network.NetworkUtils;
import util.StringUtils;
import util.ToastUtils;

public class SubtitleDownloadDialog extends BaseBottomDialog implements SubtitleCallback {
    private final SubtitleRequest request;
    private final SubtitleInfo info;
    private final boolean hasInfo;

    protected SubtitleDownloadDialog(Context context, SubtitleRequest request, SubtitleInfo info) {
        super(context);
        this.request = request;
        this.info = info;
        this.hasInfo = info != null;
    }

    @Override
    public void onSubtitlesLoaded(SubtitleRequest request, ArrayList<SubtitleInfo> subtitles) {
        // Only a dialog created without a SubtitleInfo handles search results, and only for its
        // own request as compared by StringUtils.isEqual.
        if (info == null && StringUtils.isEqual(this.request, request)) {
            dismiss();
            hideProgress();
            if (ListUtils.size(subtitles) > 0) {
                new SubtitleListDialog(context, request, subtitles, this).show();
            } else {
                // The toast tells a missing network apart from an empty result, and playback
                // resumes only in VideoPlayActivity once its video is ready.
                ToastUtils.show(context, NetworkUtils.isConnected(context) ? StringIds.subtitle_not_found : StringIds.subtitle_check_network);
                if (context instanceof VideoPlayActivity) {
                    if (((VideoPlayActivity) context).isVideoReady()) {
                        PlayerController.getInstance().play();
                    }
                }
            }
        }
    }

    @Override
    public void onSubtitleDownloaded(SubtitleRequest request, SubtitleInfo info, String path) {
        // Downloads are matched by request alone, whatever info this dialog was built with.
        if (StringUtils.isEqual(this.request, request)) {
            dismiss();
            hideProgress();
            String message;
            Context ctx;
            if (path != null) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.TITLE, info.getTitle());
                // MediaStore keeps DATE_ADDED in seconds, hence milliseconds divided by 1000.
                values.put(MediaStore.MediaColumns.DATE_ADDED, System.currentTimeMillis() / 1000);
                values.put(MediaStore.Files.FileColumns.MEDIA_TYPE, 0);
                values.put(MediaStore.MediaColumns.DATA, path);
                Uri uri = null;
                try {
                    // A failed insert is ignored and leaves uri null, and the scan broadcast is
                    // still sent.
                    uri = context.getContentResolver().insert(MediaStore.Files.getContentUri("external"), values);
                } catch (Exception ignored) {
                }
                context.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", uri));
                // The entity's subtitle is pointed at the downloaded file and saved. It is updated if
                // already in the database and inserted otherwise.
                ImageEntity entity = request.getEntity();
                entity.setSubtitle(path);
                // Scan state and priority are reset to 0 along with the new subtitle path.
                entity.setScanState(0);
                entity.setPriority(0);
                if (entity.isInDatabase()) {
                    ConfigManager.getInstance().update(entity);
                } else {
                    BucketConstants.getInstance().saveImage(entity);
                }
                // The player gets the updated entity before the download and data-change events go
                // out.
                PlayerController.getInstance().updateEntity(entity);
                EventHub.getInstance().post(new SubtitleDownloadEvent(request, info, path));
                EventHub.getInstance().post(DataChangeEvent.create(0));
                message = context.getString(StringIds.subtitle_download_success, info.getTitle());
            } else {
                // info.getTitle is used in both branches, so a download callback needs a non-null
                // info even on failure.
                message = context.getString(StringIds.subtitle_download_failure, info.getTitle());
            }
            ctx = context;
            ToastUtils.showText(ctx, message);
        }
    }

    @Override
    protected Drawable createBackground() {
        // A transparent background, so only the inflated layout is visible.
        return new ColorDrawable(Color.TRANSPARENT);
    }


    @Override
    protected View createContentView() {
        View view = LayoutInflater.from(context).inflate(LayoutIds2.dialog_subtitle_download_layout, null);
        return view;
    }

    /**
     * Closes the loading indicator through DialogUtils; both callbacks call it right after
     * dismissing.
     */
    public void hideProgress() {
        DialogUtils.hideLoading();
    }
}
