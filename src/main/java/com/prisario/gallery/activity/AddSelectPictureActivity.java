package com.prisario.gallery.activity;

import android.content.Intent;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;

import java.util.List;

import app.gallery.action.ImageActions;

/**
 * The picker of AddPrivacyActivity used to fill a public album: Done copies the picked items into
 * the album instead of hiding them.
 */
public class AddSelectPictureActivity extends AddPrivacyActivity {

    /** dataType is the album screen's data type; the picker lists all photos and videos. */
    public static void startSelect(BaseActivity from, GroupEntity album, int dataType) {
        if (BaseGalleryActivity.requestStoragePermissions(from)) return;
        Intent intent = new Intent(from, AddSelectPictureActivity.class);
        intent.putExtra("key_album_id", album.getId());
        intent.putExtra("key_album", album.getBucketName());
        intent.putExtra("group_entity", album);
        from.startActivity(intent);
    }

    @Override
    public void exportWithName(String name, List<ImageEntity> entities, boolean isPrivate, ActionCallback callback) {
        addToAlbum(entities, callback);
    }

    @Override
    public void selectImagesChecked(List<ImageEntity> entities, boolean fromPreview, ActionCallback callback) {
        addToAlbum(entities, callback);
    }

    private void addToAlbum(List<ImageEntity> entities, ActionCallback callback) {
        GroupEntity album = getIntent().getParcelableExtra("group_entity");
        ImageActions.copyImagesToAlbum(this, entities, album, success -> {
            if (success) callback.onComplete();
        });
    }
}
