/*
 * Validates a new album name typed into the text input dialog and, when the name is usable,
 * exports the pending images into that album as private. Everything it needs comes from the owning
 * GroupPickerCallback.
 */
package com.prisario.gallery.base;

import android.app.Dialog;
import android.text.TextUtils;
import android.widget.EditText;

import app.dialog.TextInputDialog;
import app.ids.StringIds;

import gallery.data.FolderNames;

import util.ToastUtils;

class PrivacyDialogListener implements TextInputDialog.InputCallback {
   final GroupPickerCallback owner;

   PrivacyDialogListener(GroupPickerCallback owner) {
      this.owner = owner;
   }

   @Override
   public void onInputReady(EditText editText) {
      // The field is prefilled with a default name generated against the current albums, so the
      // suggested name starts out unique.
      editText.setText(FolderNames.createDefaultName(this.owner.activity, FolderNames.albums));
      editText.setHint(StringIds.albumNameHint);
   }

   @Override
   public void onSubmit(Dialog dialog, String text) {
      // An empty trimmed name or an existing album name shows a message and keeps the dialog open.
      // Only a new name closes it.
      text = text.trim();
      if (TextUtils.isEmpty(text)) {
         ToastUtils.show(this.owner.activity, StringIds.albumNameHint);
      } else if (FolderNames.containsName(text, FolderNames.albums)) {
         ToastUtils.show(this.owner.activity, StringIds.albumNameExists);
      } else {
         dialog.dismiss();
         // Passing true for isPrivate means a successful export also adds the name as an album
         // through applyPrivacyResult.
         this.owner.activity.exportWithName(text, this.owner.entities, true, this.owner.callback);
      }
   }
}
