package com.prisario.gallery.activity;

import android.content.Intent;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BaseGalleryActivity;

/**
 * The hide picker (AddPrivacyActivity) opened from a private album, adding to that album.
 */
public class AddSelectPrivacyActivity extends AddPrivacyActivity {

    public static void launch(BaseActivity from, int id, String album) {
        if (BaseGalleryActivity.requestStoragePermissions(from)) return;
        Intent intent = new Intent(from, AddSelectPrivacyActivity.class);
        intent.putExtra("key_album_id", id);
        intent.putExtra("key_album", album);
        from.startActivity(intent);
    }
}
