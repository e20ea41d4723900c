package com.prisario.gallery.activity;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;

import java.util.ArrayList;
import java.util.List;

import app.gallery.action.ImageActions;
import applocker.password.safe.fingerprint.locker.R;
import store.BucketConstants;

/**
 * Copies (copy true) or moves gallery items into another public album, picked from a list of the albums
 * (no screen of its own). The file work and its events are ImageActions'.
 */
public final class MoveToAlbumActivity {

    private MoveToAlbumActivity() {
    }

    public static void start(Activity activity, List<ImageEntity> images, boolean copy) {
        if (images == null || images.isEmpty()) {
            return;
        }
        final List<GroupEntity> albums = new ArrayList<>(BucketConstants.getInstance().queryGroups(0));
        String[] names = new String[albums.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = albums.get(i).getBucketName();
        }
        final List<ImageEntity> items = new ArrayList<>(images);
        new AlertDialog.Builder(activity)
                .setTitle(R.string.d_choose_album)
                .setItems(names, (dialog, which) -> {
                    GroupEntity album = albums.get(which);
                    if (copy) {
                        ImageActions.copyImagesToAlbum(activity, items, album, null);
                    } else {
                        ImageActions.moveImagesToAlbum(activity, items, album, null);
                    }
                })
                .show();
    }
}
