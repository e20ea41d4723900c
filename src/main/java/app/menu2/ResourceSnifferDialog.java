package app.menu2;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.ViewGroup;
import android.view.Window;

import androidx.appcompat.app.AlertDialog;

import com.android.webviewlib.entity.DownloadFile;
import com.prisario.browser.activity.SelectDownloadActivity;

import java.util.ArrayList;
import java.util.List;

import applocker.password.safe.fingerprint.locker.R;
import download.DownloadManager;

/**
 * Lists the media the current page loaded. Tapping one downloads it; "select images" opens the
 * image grid to download several images at once.
 */
public class ResourceSnifferDialog {
    private final Activity activity;
    private final List<DownloadFile> files;
    private AlertDialog dialog;

    public ResourceSnifferDialog(Activity activity, List<DownloadFile> files) {
        this.activity = activity;
        this.files = new ArrayList<>(files);
    }

    public void open() {
        String[] names = new String[files.size()];
        final ArrayList<DownloadFile> images = new ArrayList<>();
        for (int i = 0; i < files.size(); i++) {
            DownloadFile file = files.get(i);
            names[i] = file.getFileName() + "\n" + file.getMimeType();
            if (file.getMimeType().startsWith("image")) {
                images.add(file);
            }
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(R.string.resource_sniffer)
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DownloadFile file = files.get(which);
                        DownloadManager.getInstance().startDownload(file.getUrl(), file.getFileName(), file.getMimeType());
                    }
                })
                .setNegativeButton(R.string.cancel, null);
        if (!images.isEmpty()) {
            builder.setPositiveButton(R.string.select_images, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(activity, SelectDownloadActivity.class);
                    intent.putParcelableArrayListExtra("key_download_image_list", images);
                    activity.startActivity(intent);
                }
            });
        }
        dialog = builder.show();
    }

    /**
     * Keeps the dialog as wide as the screen allows after a rotation.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        if (dialog != null && dialog.isShowing()) {
            Window window = dialog.getWindow();
            if (window != null) {
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
    }
}
