/*
 * Builds on the base activity for gallery screens. It keeps the navigation bar flags in step with
 * gesture navigation, adds storage permission helpers that switch to all-files access from API 30,
 * and changes how images are assigned to albums. updateSystemBarVisibility runs after creation and
 * again whenever the window gains focus. A first album with ID 100 suppresses the automatic
 * storage request. A single album with ID 100 makes selection skip the group picker.
 */
package com.prisario.gallery.base;

import android.os.Build;
import android.os.Bundle;
import android.view.View;

import app.dialog.DialogFactory;
import app.permission.PermissionDialogs;
import app.dialog3.DialogBuilder;
import app.ids.AdFormat;
import app.ids.ColorIds;
import app.ids.ResourceIds;
import app.ids.StringIds;
import app.menu.ui.BasicMenuStyle;
import app.menu.ui.MenuStyle;
import app.util.PackageVariant;
import app.window.WindowHost;

import com.prisario.gallery.entity.ImageEntity;

import gallery.data.FolderNames;

import java.util.List;

import util.ListUtils;

import app.permission.PermissionRequester;

import permissions.PermissionChecker;
import app.permission.PermissionRequest;

public abstract class BaseGalleryActivity extends BaseActivity implements WindowHost {
   @Override
   protected void onPostCreated(Bundle savedInstanceState) {
      super.onPostCreated(savedInstanceState);
      // The flags are set once after creation; onWindowFocusChanged sets them again each time
      // focus returns.
      this.updateSystemBarVisibility();
   }

   @Override
   public boolean isWindowVisible() {
      return this.isGestureNavigation();
   }

   public void updateSystemBarVisibility() {
      int variant = PackageVariant.getPackageVariant(this);
      // Applies to variants 0 and 1 only. With gesture navigation the navigation bar is hidden in
      // sticky immersive mode. Otherwise both flags are cleared.
      if (variant == 0 || variant == 1) {
         View decorView = this.getWindow().getDecorView();
         int visibility = decorView.getSystemUiVisibility();
         if (this.isGestureNavigation()) {
            visibility |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            visibility |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
         } else {
            visibility &= ~View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            visibility &= ~View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
         }

         decorView.setSystemUiVisibility(visibility);
      }

   }

   public static boolean hasStoragePermission(BaseActivity activity) {
      // From API 30 only all-files access counts and the runtime permissions are not consulted.
      return Build.VERSION.SDK_INT >= 30 ? PermissionRequester.hasAllFilesAccess() : PermissionChecker.hasPermissions(activity, getRequiredPermissions());
   }

   /**
    * Returns false when access is already held and true when a request was started. From API 30
    * this opens the all-files access request with code 2002. Below that it sends code 2000, the
    * same code BaseActivity.onPermissionsGranted handles.
    */
   public static boolean requestStoragePermissions(BaseActivity activity) {
      if (Build.VERSION.SDK_INT >= 30) {
         if (PermissionRequester.hasAllFilesAccess()) {
            return false;
         }

         PermissionRequester.requestAllFilesAccess(activity, 2002, activity.isGestureNavigation());
      } else {
         if (PermissionChecker.hasPermissions(activity, getRequiredPermissions())) {
            return false;
         }

         MenuStyle menuStyle = (new BasicMenuStyle(activity, true)).setMode(2).setCancelable(true).setCanceledOnTouchOutside(true);
         DialogBuilder.DialogParams params = DialogFactory.create(activity, menuStyle);
         PermissionRequest request = (new PermissionRequest.Builder(activity, 2000, getRequiredPermissions())).setDialogParams(params).build();
         // The rationale message is written into params after the request is built, and the same
         // params object is then styled and used for the request.
         params.message = activity.getResources().getString(StringIds.storagePermissionRationale);
         PermissionDialogs.applyStyle(activity, params, menuStyle, AdFormat.storagePermissionImage);
         PermissionChecker.requestPermissions(request);
      }

      return true;
   }

   public boolean isSingleAllImagesGroup() {
      // Exactly one album whose ID is 100. Compare isAllImagesGroupOnly, which accepts any number
      // of albums as long as the first has ID 100.
      return ListUtils.size(FolderNames.albums) == 1 && FolderNames.albums.get(0).getId() == 100;
   }

   @Override
   public boolean isImmersiveEnabled() {
      return false;
   }

   @Override
   protected boolean isPermissionRequestEnabled() {
      // When the first album has ID 100, the automatic storage request in onContentSet is skipped;
      // otherwise the base rule applies.
      return isAllImagesGroupOnly() ? false : super.isPermissionRequestEnabled();
   }

   @Override
   public void selectImagesWithCallback(List<ImageEntity> entities, ActionCallback actionCallback) {
      // Selection from this screen always goes through selectImagesChecked as not coming from
      // preview.
      this.selectImagesChecked(entities, false, actionCallback);
   }

   public static boolean isAllImagesGroupOnly() {
      return ListUtils.size(FolderNames.albums) >= 1 && FolderNames.albums.get(0).getId() == 100;
   }

   @Override
   public void setSystemUiState(int mode) {
   }

   @Override
   public void showSystemUi() {
      super.showSystemUi();
      View navigationBarView = this.findViewById(ResourceIds.navigationBarSpace);
      if (navigationBarView != null) {
         // The navigation bar spacer, when the layout has one, is recolored to match the bars
         // being shown; hideSystemUi does the same with the hidden color.
         navigationBarView.setBackgroundColor(this.getResources().getColor(ColorIds.systemBarVisible));
      }

   }

   @Override
   public void onWindowFocusChanged(boolean hasFocus) {
      super.onWindowFocusChanged(hasFocus);
      if (hasFocus) {
         this.updateSystemBarVisibility();
      }

   }

   @Override
   public void hideSystemUi() {
      super.hideSystemUi();
      View navigationBarView = this.findViewById(ResourceIds.navigationBarSpace);
      if (navigationBarView != null) {
         navigationBarView.setBackgroundColor(this.getResources().getColor(ColorIds.systemBarHidden));
      }

   }

   public void selectImagesChecked(List<ImageEntity> entities, boolean fromPreview, ActionCallback callback) {
      // The picker is used only outside preview, with at least one album, and not when the only
      // album has ID 100. Example: albums [ID 100] goes to a direct unnamed, non-private export.
      if (!fromPreview && FolderNames.albums != null && !FolderNames.albums.isEmpty() && !this.isSingleAllImagesGroup()) {
         this.showGroupPicker(entities, callback);
      } else {
         this.exportWithName(null, entities, false, callback);
      }

   }
}
