package com.prisario.gallery.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.prisario.gallery.entity.ImageEntity;

import java.util.ArrayList;
import java.util.List;

import app.gallery.action.UriUtils;
import app.ids.StringIds;
import gallery.data.ImageSelection;

/**
 * Shares gallery items through the system chooser (no screen of its own): the selected items of
 * a selection, or else the current item.
 */
public final class ShareActivity {

    private ShareActivity() {
    }

    public static void start(Activity activity, List<ImageEntity> images, ImageSelection selection) {
        open(activity, images, selection);
    }

    public static void start(Activity activity, List<ImageEntity> images, ImageSelection selection,
                             ImageEntity current) {
        List<ImageEntity> items = new ArrayList<>();
        if (selection != null && !selection.getSelectedItems().isEmpty()) {
            items.addAll(selection.getSelectedItems());
        } else if (current != null) {
            items.add(current);
        }
        share(activity, items);
    }

    public static void open(Activity activity, List<ImageEntity> images, ImageSelection selection) {
        start(activity, images, selection, null);
    }

    private static void share(Activity activity, List<ImageEntity> items) {
        ArrayList<Uri> uris = new ArrayList<>();
        boolean video = false;
        boolean image = false;
        for (ImageEntity item : items) {
            Uri uri = UriUtils.getContentUri(activity, item.getPath());
            if (uri != null) {
                uris.add(uri);
                video |= item.isVideo();
                image |= !item.isVideo();
            }
        }
        if (uris.isEmpty()) {
            return;
        }
        Intent intent;
        if (uris.size() == 1) {
            intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
        } else {
            intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        }
        intent.setType(image && video ? "*/*" : video ? "video/*" : "image/*");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        try {
            activity.startActivity(Intent.createChooser(intent, activity.getString(StringIds.menu_share)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
