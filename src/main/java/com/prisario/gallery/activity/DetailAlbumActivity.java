package com.prisario.gallery.activity;

import android.content.Intent;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.GroupEntity;

import java.util.Collections;

import app.gallery.action.DataCache;
import config.ConfigManager;
import store.BucketConstants;

/**
 * Details of one album: its items' count and total size (DetailActivity's several-items view).
 */
public class DetailAlbumActivity extends DetailActivity {

    /** isPrivate: the album is a vault album, whose items are in the vault store. */
    public static void openDetail(BaseActivity activity, GroupEntity group, boolean isPrivate) {
        DataCache.put("preview_detail", isPrivate
                ? ConfigManager.getInstance().getImagesByBucket(group.getBucketName())
                : BucketConstants.getInstance().getImagesOf(Collections.singletonList(group)));
        activity.startActivity(new Intent(activity, DetailAlbumActivity.class));
    }
}
