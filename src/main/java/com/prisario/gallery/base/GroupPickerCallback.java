/*
 * Handles the two outcomes of the group picker for a fixed list of images and a completion
 * callback. Picking an existing album exports the images into it. Adding a group opens a name
 * dialog whose PrivacyDialogListener reads this object's activity, entities and callback.
 */
package com.prisario.gallery.base;

import app.dialog.GroupPickerDialog;
import app.dialog.TextInputDialog;

import com.prisario.gallery.entity.GroupEntity;

import java.util.List;

class GroupPickerCallback implements GroupPickerDialog.GroupPickerListener {
   final BaseActivity activity;
   final List entities;
   final BaseActivity.ActionCallback callback;

   GroupPickerCallback(BaseActivity activity, List entities, BaseActivity.ActionCallback callback) {
      this.activity = activity;
      this.entities = entities;
      this.callback = callback;
   }

   @Override
   public void onAddGroup() {
      // The dialog is stored in the activity's passwordDialog field, which replaces any earlier
      // one, and a failure to show it is ignored.
      this.activity.passwordDialog = new TextInputDialog(this.activity, 2, new PrivacyDialogListener(this));

      try {
         this.activity.passwordDialog.show();
      } catch (Exception ignored) {
      }

   }

   @Override
   public void onGroupSelected(GroupEntity album) {
      // No album, or the album with ID 100, gives a null name, so the images are exported without
      // a named album; in both branches the export is not private.
      String bucketName = album != null && album.getId() != 100 ? album.getBucketName() : null;
      this.activity.exportWithName(bucketName, this.entities, false, this.callback);
   }
}
