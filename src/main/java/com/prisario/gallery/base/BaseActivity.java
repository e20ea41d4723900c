/*
 * Holds the screen behavior shared by the gallery activities: locale and theme wiring, runtime
 * permission requests and their results, system bar flags, and moving image lists into albums
 * through ImageActions. The lifecycle sets things up in a fixed order. onPreCreate records the
 * target SDK and registers for events. onContentSet requests storage access and starts listening
 * for theme changes, and onDestroy undoes both. Export methods store or capture an ActionCallback
 * that is notified only when ImageActions reports success. Images queued with setPendingImages are
 * exported on the next resume if an account is signed in.
 */
package com.prisario.gallery.base;

import theme.ColorTheme;
import theme.LayoutRes;
import theme.ThemeManager;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import app.dialog.DialogFactory;
import app.dialog.GroupPickerDialog;
import app.dialog.TextInputDialog;
import app.dialog3.DialogBuilder;
import app.ids.ResourceIds;
import app.ids.StringIds;
import app.language.LanguageHelper;
import app.menu.MenuItem2;
import app.theme.ThemeColors;
import app.util.PackageVariant;

import ui.base.BaseBottomDialog;
import ui.base.ThemedFragment;

import com.prisario.base.activity.BActivity;
import com.prisario.gallery.activity.AddPrivacyActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.lb.library.permission.PermissionSettingsDialog;

import media.AdManager;
import store.BucketConstants;

import gallery.data.FolderNames;

import event.ConfigurationChangedEvent;
import bus.EventHub;

import config.ConfigManager;

import java.util.ArrayList;
import java.util.List;

import app.gallery.action.ImageActions;

import util.AppContextHolder;
import util.OrientationHelper;
import util.StatusBarHelper;
import util.ToastUtils;

import app.permission.PermissionRequester;

import permissions.PermissionChecker;
import app.permission.PermissionRequest;

import app.util.DeviceTypeHelper;

public abstract class BaseActivity extends BActivity implements PermissionChecker.Callbacks, LayoutRes {
   public static final String[] CAMERA_PERMISSIONS = new String[]{"android.permission.CAMERA"};
   private static final String[] STORAGE_PERMISSIONS = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};
   private static final String[] STORAGE_PERMISSIONS_R = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.ACCESS_MEDIA_LOCATION"};
   private static final String[] MEDIA_PERMISSIONS = new String[]{"android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO", "android.permission.ACCESS_MEDIA_LOCATION"};
   /**
    * Set from the application info in onPreCreate and read by the static getRequiredPermissions,
    * so it stays 0 until some activity has run onPreCreate.
    */
   private static int targetSdkVersion;
   public Context baseContext;
   /**
    * Shared by exportWithName and selectImagesWithCallback; applyPrivacyResult reads it only when
    * the export finishes, so the most recently stored callback is the one notified.
    */
   private ActionCallback callback;
   protected GroupPickerDialog groupDialog;
   /**
    * Both dialog lists are created lazily on first add, so they stay null until something is
    * registered and every reader checks for null.
    */
   private List<BaseBottomDialog> groupDialogs;
   private List<ThemedFragment> dialogs;
   private boolean navigationEnabled = true;
   public int mode;
   TextInputDialog passwordDialog;
   /**
    * Queued by setPendingImages and consumed by exportPendingImages, which always resets this
    * field to null.
    */
   private List<ImageEntity> pendingImages;
   private ImageActions.ResultCallback pendingCallback;

   public static String[] getRequiredPermissions() {
      // Example: on API 34 with targetSdkVersion 34 this returns the three media permissions; on
      // API 34 with target 30, or on API 30 to 32, it returns the storage pair plus media
      // location; below API 30 it returns only the storage pair.
      return Build.VERSION.SDK_INT >= 33 && targetSdkVersion >= 33 ? MEDIA_PERMISSIONS : (Build.VERSION.SDK_INT >= 30 ? STORAGE_PERMISSIONS_R : STORAGE_PERMISSIONS);
   }

   @Override
   public void onThemeChanged(ColorTheme theme) {
      this.applyTheme();
   }

   @Override
   protected void onPreCreate(Bundle savedInstanceState) {
      // This must run before any getRequiredPermissions call made during creation, because that
      // method branches on this value.
      targetSdkVersion = this.getApplicationInfo().targetSdkVersion;
      LanguageHelper.onActivityCreated(this, savedInstanceState);
      AppContextHolder.getInstance().init(this.getApplication());
      OrientationHelper.apply(this);
      // The registration depends on the same isEventBusEnabled check that onDestroy uses to
      // unregister, so a subclass must return the same value at both points.
      if (this.isEventBusEnabled()) {
         EventHub.getInstance().register(this);
      }

      super.onPreCreate(savedInstanceState);
   }

   @Override
   public void onPermissionsGranted(int requestCode, List<String> permissions) {
      // Only a partial grant of the camera or storage request goes on to the denied handling
      if (requestCode == 1999) {
         // A grant for request 1999 opens the camera only once every camera permission is held;
         // otherwise control falls through to onPermissionsDenied.
         if (PermissionChecker.hasPermissions(this, CAMERA_PERMISSIONS)) {
            ImageActions.openCamera(this);
            return;
         }
      } else if (requestCode != 2000 || PermissionChecker.hasPermissions(this, getRequiredPermissions())) {
         return;
      }

      this.onPermissionsDenied(requestCode, permissions);
   }

   @Override
   protected void attachBaseContext(Context context) {
      this.baseContext = context;
      // The raw context is kept in baseContext before it is wrapped with the app language.
      super.attachBaseContext(LanguageHelper.wrapContext(context));
   }

   public void exportWithName(String name, List<ImageEntity> entities, boolean isPrivate, ActionCallback callback) {
      this.callback = callback;
      // isPrivate and name are captured by the lambda, while the callback goes through the field,
      // so applyPrivacyResult sees whatever callback is stored when the export finishes.
      ImageActions.exportImagesWithName(this, entities, name, result -> applyPrivacyResult(isPrivate, name, result));
   }

   private void applyPrivacyResult(boolean isPrivate, String name, boolean result) {
      // A failed export changes nothing and notifies no one. On success a private export also
      // registers the name as an album in ConfigManager.
      if (result) {
         if (isPrivate) {
            ConfigManager.getInstance().addAlbum(name);
         }

         if (this.callback != null) {
            this.callback.onComplete();
         }
      }

   }

   public void addDialog(ThemedFragment fragment) {
      if (this.dialogs == null) {
         this.dialogs = new ArrayList<>();
      }

      this.dialogs.add(fragment);
   }

   public void addGroupDialog(BaseBottomDialog dialog) {
      if (this.groupDialogs == null) {
         this.groupDialogs = new ArrayList<>();
      }

      this.groupDialogs.add(dialog);
   }

   /**
    * The menu item getters all return null here, and subclasses that supply items override them.
    */
   public List<MenuItem2> getBottomItems() {
      return null;
   }

   public List<MenuItem2> getBottomOptionItems() {
      return null;
   }

   public List<MenuItem2> getDialogItems() {
      return null;
   }

   public List<MenuItem2> getExtraItems() {
      return null;
   }

   public List<MenuItem2> getOptionItems() {
      return null;
   }

   public View getRootView() {
      return this.rootView;
   }

   public List<MenuItem2> getTopItems() {
      return null;
   }

   public boolean isGestureNavigation() {
      int variant = PackageVariant.getPackageVariant(this);
      // Only package variants 0 and 1 can report gesture navigation; their answer comes from
      // PackageVariant.getEnabled(), and every other variant returns false.
      return variant != 0 && variant != 1 ? false : PackageVariant.getEnabled();
   }

   public boolean isNavigationEnabled() {
      return this.navigationEnabled;
   }

   protected boolean isTopActivity() {
      return AppContextHolder.getInstance().getTopActivity() == this;
   }

   protected boolean isPermissionRequestEnabled() {
      return true;
   }

   protected boolean shouldTrackActivity() {
      return true;
   }

   @Override
   public void onPermissionsDenied(int requestCode, List<String> permissions) {
      DialogBuilder.DialogParams params = DialogFactory.createDefault(this);
      // Only the camera request gets its own message; every other code uses the default dialog
      // parameters.
      if (requestCode == 1999) {
         params.message = this.getString(StringIds.cameraPermissionDenied);
      }

      (new PermissionSettingsDialog.Builder(this)).setDialogParams(params).setRequestCode(requestCode).build().show();
   }

   protected boolean isEventBusEnabled() {
      return false;
   }

   public void requestCameraPermission() {
      String[] permissions = CAMERA_PERMISSIONS;
      // When the camera permission is already held, the camera opens straight away. Otherwise a
      // request goes out with code 1999, and its result comes back through onPermissionsGranted.
      if (!PermissionChecker.hasPermissions(this, permissions)) {
         DialogBuilder.DialogParams params = DialogFactory.createDefault(this);
         params.message = this.getString(StringIds.cameraPermissionRationale);
         PermissionChecker.requestPermissions(new PermissionRequest.Builder(this, 1999, permissions).setDialogParams(params).build());
      } else {
         ImageActions.openCamera(this);
      }

   }

   @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      // The && binds tighter than the ||, so codes 3 and 2 refresh for any result, code 4
      // refreshes only on RESULT_OK (-1), and code 1 reloads instead.
      if (requestCode == 3 || requestCode == 2 || requestCode == 4 && resultCode == -1) {
         AdManager.getInstance().refresh();
      } else if (requestCode == 1) {
         AdManager.getInstance().reload();
      }

   }

   @Override
   public void onConfigurationChanged(Configuration newConfig) {
      // The event is posted before the language configuration and the superclass are updated.
      EventHub.getInstance().post(ConfigurationChangedEvent.from(newConfig));
      LanguageHelper.updateActivityConfiguration(this, newConfig);
      super.onConfigurationChanged(newConfig);
      // The group picker is dismissed on any configuration change, and a failure to dismiss is
      // ignored.
      if (this.groupDialog != null) {
         try {
            this.groupDialog.dismiss();
         } catch (Exception ignored) {
         }
      }

   }

   @Override
   protected void onDestroy() {
      LanguageHelper.onActivityDestroyed(this);
      if (this.isEventBusEnabled()) {
         EventHub.getInstance().unregister(this);
      }

      // This mirrors the addListener call in onContentSet, which uses the same shouldTrackActivity
      // check.
      if (this.shouldTrackActivity()) {
         ThemeManager.getInstance().removeListener(this);
      }

      this.dismissDialogs();
      super.onDestroy();
   }

   /**
    * The lists are not cleared here; entries leave them only through removeDialog and
    * removeGroupDialog.
    */
   public void dismissDialogs() {
      if (this.groupDialogs != null) {
         for (BaseBottomDialog dialog : this.groupDialogs) {
            dialog.dismiss();
         }
      }

      if (this.dialogs != null) {
         for (ThemedFragment dialog : this.dialogs) {
            dialog.dismiss();
         }
      }

   }

   public void removeDialog(ThemedFragment fragment) {
      if (this.dialogs != null) {
         this.dialogs.remove(fragment);
      }
   }

   public void removeGroupDialog(BaseBottomDialog dialog) {
      if (this.groupDialogs != null) {
         this.groupDialogs.remove(dialog);
      }
   }

   public void exportImagesToGroups(List<GroupEntity> groups, List<ImageEntity> entities, ActionCallback callback) {
      // A null name is passed, so the export targets no named album; on success the given groups
      // are saved to ConfigManager.
      ImageActions.exportImagesWithName(this, entities, null, result -> applyGroupResult(groups, callback, result));
   }

   private static void applyGroupResult(List<GroupEntity> groups, ActionCallback callback, boolean result) {
      if (result) {
         ConfigManager.getInstance().updateGroups(groups);
         if (callback != null) {
            callback.onComplete();
         }
      }
   }

   public void renameAndExportImages(List<GroupEntity> groups, List<ImageEntity> entities, ActionCallback callback) {
      for (ImageEntity entity : entities) {
         // Each entity's album name is set before export. The localized bucket ID maps to the
         // localized string resource, and any other bucket keeps its own bucket name.
         entity.setAlbumName(entity.getBucketId() == BucketConstants.LOCALIZED_BUCKET_ID ? this.getString(StringIds.localizedBucketName) : entity.getBucketName());
      }
      ImageActions.exportImagesWithName(this, entities, null, result -> applyMovedGroupResult(groups, callback, result));
   }

   private static void applyMovedGroupResult(List<GroupEntity> groups, ActionCallback callback, boolean result) {
      if (result) {
         ConfigManager.getInstance().updateGroups(groups);
         if (callback != null) {
            callback.onComplete();
         }
      }
   }

   @Override
   public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
      super.onRequestPermissionsResult(requestCode, permissions, grantResults);
      // The superclass runs first, then PermissionChecker dispatches the result to
      // onPermissionsGranted or onPermissionsDenied on this activity.
      PermissionChecker.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
   }

   @Override
   protected void onResume() {
      LanguageHelper.onActivityResumed(this);
      super.onResume();
      // The queued export runs only after super.onResume, so the activity is resumed when
      // ImageActions starts.
      this.exportPendingImages();
   }

   /** Also called when the vault setup (PrivacyLauncher) completes without leaving this screen. */
   public void exportPendingImages() {
      if (this.pendingImages != null && !this.pendingImages.isEmpty() && ImageActions.isAccountSignedIn()) {
         // A copy of the queued list is handed over, so the field can be reset to null below
         // without affecting the export.
         ImageActions.exportImages(this, new ArrayList<>(this.pendingImages), this.pendingCallback);
      } else {
         // When nothing is exported, the queued callback is dropped, so it never fires for this
         // queue.
         this.pendingCallback = null;
      }

      this.pendingImages = null;
   }

   public void onEntityChanged(ImageEntity entity) {
   }

   public void selectImages(List<ImageEntity> entities) {
      this.selectImagesWithCallback(entities, null);
   }

   public void selectImagesWithCallback(List<ImageEntity> entities, ActionCallback actionCallback) {
      this.callback = actionCallback;
      // With no albums loaded there is nothing to pick, so the images are exported with no album
      // name and not as private.
      if (FolderNames.albums == null || FolderNames.albums.isEmpty()) {
         this.exportWithName(null, entities, false, actionCallback);
         return;
      }

      this.showGroupPicker(entities, actionCallback);
   }

   public void setNavigationBarStyle(int backgroundColor, boolean isLight) {
      // Below API 26 this method does nothing. With isLight set it adds the light navigation bar
      // flag, and otherwise it clears that flag while keeping all other visibility bits.
      if (Build.VERSION.SDK_INT >= 26) {
         this.getWindow().setNavigationBarColor(backgroundColor);
         View decorView = this.getWindow().getDecorView();
         int visibility = decorView.getSystemUiVisibility();
         if (isLight) {
            visibility |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
         } else {
            visibility &= ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
         }

         decorView.setSystemUiVisibility(visibility);
      }

   }

   public void applyTheme() {
      if (this.isThemeSupported()) {
         StatusBarHelper.applyStatusBar(this, ThemeManager.getInstance().getCurrentTheme().getStatusBarStyle());
         ColorTheme current = ThemeManager.getInstance().getCurrentTheme();
         // This cast requires the current theme to be a ThemeColors; any other ColorTheme throws
         // ClassCastException here.
         ThemeColors themeColors = (ThemeColors) current;
         // getMode() is passed as the bar color and isNightMode() as the light flag.
         this.setNavigationBarStyle(themeColors.getMode(), themeColors.isNightMode());
      }

   }

   public void hideSystemUi() {
      View decorView = this.getWindow().getDecorView();
      int visibility = decorView.getSystemUiVisibility();
      // Always hide the status bar; without gesture navigation also hide the navigation bar immersively
      if (this.isGestureNavigation()) {
         visibility |= View.SYSTEM_UI_FLAG_FULLSCREEN;
      } else {
         visibility |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
         visibility |= View.SYSTEM_UI_FLAG_FULLSCREEN;
         visibility |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
      }

      decorView.setSystemUiVisibility(visibility);
   }

   public void setNavigationEnabled(boolean enabled) {
      this.navigationEnabled = enabled;
   }

   public void showGroupPicker(List<ImageEntity> elements, ActionCallback callback) {
      this.groupDialog = new GroupPickerDialog(this, FolderNames.albums, new GroupPickerCallback(this, elements, callback));
      this.groupDialog.show();
   }

   public void showPasswordSetupDialog() {
      // Opens the album name dialog. The input is prefilled with a default name that does not
      // clash with the current albums.
      this.passwordDialog = new TextInputDialog(this, 2, new TextInputDialog.InputCallback() {
         @Override
         public void onInputReady(EditText editText) {
            editText.setText(FolderNames.createDefaultName(BaseActivity.this, FolderNames.albums));
            editText.setHint(StringIds.albumNameHint);
         }

         @Override
         public void onSubmit(Dialog dialog, String text) {
            // Validation is done on the trimmed text. Empty input shows the hint and a duplicate
            // shows the "exists" message, and in both cases the dialog stays open. A new name
            // closes the dialog and starts AddPrivacyActivity for that album.
            text = text.trim();
            if (TextUtils.isEmpty(text)) {
               ToastUtils.show(BaseActivity.this, StringIds.albumNameHint);
            } else if (FolderNames.containsName(text, FolderNames.albums)) {
               ToastUtils.show(BaseActivity.this, StringIds.albumNameExists);
            } else {
               dialog.dismiss();
               AddPrivacyActivity.launchForAlbum(BaseActivity.this, text);
            }
         }
      });

      // A failure to show the dialog is ignored.
      try {
         this.passwordDialog.show();
      } catch (Exception ignored) {
      }
   }

   public void showSystemUi() {
      View decorView = this.getWindow().getDecorView();
      int visibility = decorView.getSystemUiVisibility();
      if (this.isGestureNavigation()) {
         // -5 is ~4, so with gesture navigation only the fullscreen bit (4) is cleared.
         visibility &= -5;
      } else {
         // Without gesture navigation the hide-navigation (2) and fullscreen (4) bits are cleared,
         // and then -4097 (~4096) clears the sticky immersive bit.
         visibility &= ~(2 | 4);
         visibility &= -4097;
      }

      decorView.setSystemUiVisibility(visibility);
   }

   public void setPendingImages(List<ImageEntity> entities, ImageActions.ResultCallback resultCallback) {
      // The list is stored by reference; exportPendingImages copies it when it runs.
      this.pendingImages = entities;
      this.pendingCallback = resultCallback;
   }

   public void checkPrivacyLock() {
      // The lock screen is shown only when this is the foreground activity and an account is
      // signed in.
      if (this.isTopActivity() && ImageActions.isAccountSignedIn()) {
         DeviceTypeHelper.showLock(this);
      }

   }

   @Override
   protected boolean isThemeSupported() {
      return true;
   }

   @Override
   protected void onContentSet() {
      super.onContentSet();
      // If the layout has a status bar spacer, it is sized to the status bar.
      if (this.rootView != null) {
         View statusBarView = this.rootView.findViewById(ResourceIds.statusBarSpace);
         if (statusBarView != null) {
            StatusBarHelper.fitStatusBarView(statusBarView);
         }
      }

      if (!AppContextHolder.getInstance().isStarted()) {
         AppContextHolder.getInstance().setStarted(true);
      }

      // Runs on every content set. The theme listener is then registered, and the current theme is
      // applied at once instead of waiting for the first change.
      this.requestStoragePermission();
      if (this.shouldTrackActivity()) {
         ThemeManager.getInstance().addListener(this);
      }

      this.onThemeChanged(ThemeManager.getInstance().getCurrentTheme());
   }

   protected void requestStoragePermission() {
      // On API 30 and above, all-files access alone is enough. Otherwise the runtime permissions
      // from getRequiredPermissions are checked, and request 2000 goes out only when they are
      // missing and the subclass allows it.
      if (Build.VERSION.SDK_INT >= 30 && PermissionRequester.hasAllFilesAccess()) {
         return;
      }

      if (PermissionChecker.hasPermissions(this, getRequiredPermissions())) {
         return;
      }

      if (this.isPermissionRequestEnabled()) {
         PermissionChecker.requestPermissions(new PermissionRequest.Builder(this, 2000, getRequiredPermissions()).setDialogParams(DialogFactory.createDefault(this)).build());
      }

   }

   public interface ActionCallback {
      void onComplete();
   }
}
