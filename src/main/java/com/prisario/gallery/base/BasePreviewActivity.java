/*
 * Adds a full-screen image preview layered above each gallery screen's own layout, and keeps an
 * open preview across recreation. createContentView builds the two-layer root. The showPreview
 * methods hand image lists to the PreviewLayout, and each one does nothing when previews are
 * disabled or the layout is missing. onSaveInstanceState stores the preview's images, album and
 * position, and initViews reopens the preview from them or hides it.
 */
package com.prisario.gallery.base;

import android.view.WindowManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.ids.ResourceIds;

import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.preview.PreviewLayout;

import gallery.data.ImageSelection;

import java.util.ArrayList;
import java.util.List;

public abstract class BasePreviewActivity extends BaseGalleryActivity {
   public PreviewLayout previewLayout;
   /**
    * The view with the contentContainer ID inside the inflated layout; it is null if the layout
    * has no such view.
    */
   public View contentView;

   public boolean isPreviewEnabled() {
      return true;
   }

   public void showPreview(List<ImageEntity> entities, int startPosition, GroupEntity groupEntity) {
      if (this.isPreviewEnabled() && this.previewLayout != null) {
         this.previewLayout.showInGroup(this, entities, startPosition, groupEntity);
      }

   }

   @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      if (this.previewLayout != null) {
         // Every activity result is passed on to the preview layout after the superclass handling.
         this.previewLayout.onPermissionResult(requestCode);
      }

   }

   public void showPreviewFromSource(List<ImageEntity> entities, int startPosition, ImageSelection imageSelection) {
      if (this.isPreviewEnabled() && this.previewLayout != null) {
         this.previewLayout.showWithSelector(this, entities, startPosition, imageSelection);
      }

   }

   public void showPreviewInGroup(List<ImageEntity> entities, GroupEntity groupEntity) {
      if (this.isPreviewEnabled() && this.previewLayout != null) {
         this.previewLayout.showSingle(this, entities, groupEntity);
      }

   }

   @Override
   protected void onSaveInstanceState(Bundle outState) {
      // State is saved only while the preview is visible and holds 1000 images or fewer; a larger
      // preview is not saved, so it is not reopened after recreation.
      if (this.previewLayout != null && this.previewLayout.getVisibility() == View.VISIBLE && this.previewLayout.getImageList().size() <= 1000) {
         outState.putParcelableArrayList("out_state_preview_images", this.previewLayout.getImageList());
         outState.putParcelable("out_state_preview_album", this.previewLayout.getGroupEntity());
         outState.putInt("out_state_preview_position", this.previewLayout.getCurrentPosition());
      }

      super.onSaveInstanceState(outState);
   }

   @Override
   protected void initViews(View view, Bundle bundle) {
      ArrayList<ImageEntity> imageList;
      // The preview reopens only when a non-empty saved list exists. Position and album are read
      // from the same bundle, and the position defaults to 0 if it is missing.
      if (bundle != null && (imageList = bundle.getParcelableArrayList("out_state_preview_images")) != null
              && !imageList.isEmpty()) {
         GroupEntity groupEntity = bundle.getParcelable("out_state_preview_album");
         int currentPosition = bundle.getInt("out_state_preview_position");
         this.previewLayout.showInGroup(this, imageList, currentPosition, groupEntity);
      } else {
         this.previewLayout.setVisibility(View.GONE);
      }

      // The keyboard neither resizes nor pans the window.
      this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
   }

   @Override
   protected View createContentView() {
      ViewGroup rootLayout = new FrameLayout(this);
      // The subclass layout is inflated with no parent and added first, then the preview is added
      // second, so in the FrameLayout the preview is drawn above the content.
      View contentLayout = this.getLayoutInflater().inflate(this.getLayoutId(), null);
      this.contentView = contentLayout.findViewById(ResourceIds.contentContainer);
      rootLayout.addView(contentLayout);
      this.previewLayout = new PreviewLayout(this);
      rootLayout.addView(this.previewLayout);
      return rootLayout;
   }
}
