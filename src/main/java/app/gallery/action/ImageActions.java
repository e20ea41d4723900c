/*
 * Static entry points for gallery actions on ImageEntity items: moving them to trash or export
 * locations, restoring, deleting, renaming, copying and moving into albums, rotating, favouriting,
 * and handing images to outside apps by intent. Every file action follows one pattern: build a
 * list of FileItem operations, then attach an OperationObserver. Its prepare sets each entity's
 * target path before the file work, and its onItemDone updates the gallery database, ConfigManager
 * and MediaStoreManager after each success. A ProgressCallback then reports count > 0 to the
 * optional ResultCallback, shows a toast and posts a DataChangeEvent, and the runner is submitted
 * to EventDispatcher. ImageEntity objects are changed in place, so callers see new paths
 * afterwards, and the dialog helpers pick a plain or themed dialog from PackageVariant.
 */
package app.gallery.action;

import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;

import androidx.print.PrintHelper;

import app.dialog.AutoDismissDialog;
import app.dialog.ConfirmDialog;
import app.dialog.ImageCountDialog;
import app.dialog.MessageDialog;
import app.dialog.OptionsDialog;
import app.dialog.ThemedImageCountDialog;
import app.dialog.ThemedOptionsDialog;

import app.ids.StringIds;
import applocker.password.safe.fingerprint.locker.R;

import app.preview.SelectedImage;

import app.util.PackageVariant;

import com.prisario.appwall.GiftEntity;
import com.prisario.gallery.activity.MainActivity;
import com.prisario.gallery.activity.SetWallpaperActivity;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BasePrivacyActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.edit.PhotoEditSaveDelegate;

import store.AdManager;
import store.BucketConstants;

import config.ConfigManager;

import core.EventDispatcher;
import file.media.MediaStoreManager;

import editor.EditorLauncher;
import editor.model.EditorParams;

import event.DataChangeEvent;
import event.EditInsertEvent;
import bus.EventHub;

import file.operation.CopyOperation;
import file.operation.FileItem;
import file.operation.MoveOperation;
import file.operation.OperationRunner;
import file.operation.RenameOperation;
import file.operation.ScopedFileOperation;
import file.operation.SimpleRenameOperation;

import gallery.data.ActivityUtils;
import gallery.data.FolderNames;
import gallery.data.MediaLoader;

import gift.GiftManager;

import helper.MediaUtils;
import app.gallery.action.PathUtils;
import app.permission.PermissionRequester;

import install.AppInstaller;

import launch.AlbumPicker;
import launch.CropLauncher;
import launch.PrivacyLauncher;

import file.operation.observer.OperationObserver;

import file.operation.model.DefaultOperationHelper;
import file.operation.model.OperationSource;

import res.MessageRes;

import storage.StorageUtils;

import task.TaskExecutor;

import loader.ThumbnailLoader;

import ui.base.BaseBottomDialog;

import app.system.AppUtils;
import util.DeviceUtils;
import util.ListUtils;
import util.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds no state; every method is static and works only on its arguments and app-wide singletons.
 */
public class ImageActions {

    /**
     * Receives true when at least one item in a batch succeeded and false when none did; the
     * shortcut paths that only flip private flags always pass true.
     */
    public interface ResultCallback {
        void onResult(boolean success);
    }

    public static void removeImages(BaseActivity activity, List<ImageEntity> images, ResultCallback callback) {
        List<FileItem<? extends OperationSource>> items = new ArrayList<>();
        // The scan stops at the first private image; if one is found, the operations built so far
        // are dropped and the whole list, non-private entries included, goes to moveToPrivate
        // instead.
        boolean hasPrivate = false;

        for (ImageEntity image : images) {
            if (image.isPrivate()) {
                hasPrivate = true;
                break;
            }
            items.add(new RenameOperation(image));
        }

        if (hasPrivate) {
            // Runs on the TaskExecutor, away from the caller's thread, and no OperationRunner is
            // created in this branch.
            TaskExecutor.getInstance().execute(() -> moveToPrivate(images, callback, activity));
            return;
        }

        OperationRunner runner = new OperationRunner(activity, items).setListener(new DefaultOperationHelper());
        // The export paths force scoped mode the same way; restoreOriginals, deleteImages and the
        // album paths leave it unset.
        runner.setForceScoped(true);
        runner.setObserver(new OperationObserver() {
            @Override
            public void prepare(Context context, FileItem<? extends OperationSource> item) {
                ImageEntity image = (ImageEntity) item.getData();
                // Any entry for which isImage is false is treated as video when its trash location
                // is chosen.
                int sourceType = image.isImage() ? MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE : MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO;
                String trashPath = MediaUtils.getTrashPath(context, image.getPath(), sourceType);
                image.setTargetPath(trashPath);
            }

            @Override
            public void onItemDone(Context context, FileItem<? extends OperationSource> item, boolean success) {
                if (success) {
                    ImageEntity image = (ImageEntity) item.getData();
                    // Read before setPath below overwrites it; this pre-move path becomes the
                    // recorded original path and the target of the media-store removal.
                    String originalPath = image.getPath();
                    // The gallery database row is dropped and the entry lives on in ConfigManager,
                    // stamped with a recycle time that removeExpiredImages later compares against.
                    BucketConstants.getDatabase().deleteImage(image);
                    image.setOriginalPath(originalPath);
                    image.setRecycleTime(System.currentTimeMillis());
                    image.setPath(image.getTargetPath());
                    ConfigManager.getInstance().update(image);
                    // The media store learns of the new file first and of the vanished old file
                    // second.
                    MediaStoreManager.getInstance().notifyAdded(image.getTargetPath());
                    MediaStoreManager.getInstance().notifyRemoved(originalPath);
                }
            }
        });
        runner.setCallback(new OperationRunner.ProgressCallback() {
            @Override
            public void onBatchResult(List<FileItem<? extends OperationSource>> items, int count) {
                if (callback != null) {
                    // Partial success counts as success: with 5 items of which 2 succeed, count is
                    // 2 and the callback receives true.
                    callback.onResult(count > 0);
                }
                if (count > 0) {
                    ToastUtils.show(activity, StringIds.restore_remove_success);
                    EventHub.getInstance().post(DataChangeEvent.create(6));
                } else {
                    ToastUtils.show(activity, StringIds.restore_remove_failure);
                }
            }
        });
        EventDispatcher.getInstance().submit(runner);
    }

    /**
     * Marks every given image private in ConfigManager in one call and reports success without
     * checking a result. Because it runs on the TaskExecutor thread, the callback is posted to the
     * UI thread, while the toast and change code 6 are issued from the worker thread.
     */
    private static void moveToPrivate(List<ImageEntity> images, ResultCallback callback, BaseActivity activity) {
        ConfigManager.getInstance().setPrivate(images, true);
        if (callback != null) {
            activity.runOnUiThread(() -> notifyPrivateMoved(callback));
        }
        ToastUtils.show(activity, StringIds.restore_remove_success);
        EventHub.getInstance().post(DataChangeEvent.create(6));
    }

    private static void notifyPrivateMoved(ResultCallback callback) {
        callback.onResult(true);
    }

    /**
     * Moves each entity back to the location MediaUtils.getRestorePath derives from its current
     * and original paths, then registers it again in the gallery database. Posts change code 7
     * when any item succeeded.
     */
    public static void restoreOriginals(Context context, List<ImageEntity> images, ResultCallback callback) {
        List<FileItem<? extends OperationSource>> items = new ArrayList<>();
        for (ImageEntity image : images) {
            items.add(new RenameOperation(image));
        }

        OperationRunner runner = new OperationRunner(context, items).setListener(new DefaultOperationHelper());
        runner.setObserver(new OperationObserver() {
            @Override
            public void prepare(Context context, FileItem<? extends OperationSource> item) {
                ImageEntity image = (ImageEntity) item.getData();
                image.setTargetPath(MediaUtils.getRestorePath(image.getPath(), image.getOriginalPath()));
            }

            @Override
            public void onItemDone(Context context, FileItem<? extends OperationSource> item, boolean success) {
                if (success) {
                    ImageEntity image = (ImageEntity) item.getData();
                    // Captured before setPath, because removeByPath below needs the pre-restore
                    // path to find the ConfigManager record.
                    String oldPath = image.getPath();
                    String newPath = image.getTargetPath();
                    image.setPath(newPath);
                    BucketConstants.getDatabase().saveImage(image);
                    ConfigManager.getInstance().removeByPath(oldPath);
                    MediaStoreManager.getInstance().updateMedia(newPath, AdManager.toMediaRecord(image));
                }
            }
        });
        runner.setCallback(new OperationRunner.ProgressCallback() {
            @Override
            public void onBatchResult(List<FileItem<? extends OperationSource>> items, int count) {
                if (callback != null) {
                    callback.onResult(count > 0);
                }
                if (count > 0) {
                    ToastUtils.show(context, StringIds.restore_success);
                    EventHub.getInstance().post(DataChangeEvent.create(7));
                } else {
                    ToastUtils.show(context, StringIds.restore_failure);
                }
            }
        });
        EventDispatcher.getInstance().submit(runner);
    }

    /**
     * Refuses to start when StorageUtils.getAvailableSize() is at or below 50000000, showing a
     * low-storage message instead; otherwise the dialog's click runs deleteOrMoveImages, and any
     * exception from show is swallowed.
     */
    public static void showStorageDialog(BaseActivity activity, List<ImageEntity> images, ResultCallback callback) {
        if (StorageUtils.getAvailableSize() <= 50000000L) {
            ToastUtils.showMessage(activity, MessageRes.LOW_STORAGE);
            return;
        }
        BaseBottomDialog dialog = new MessageDialog(activity, view -> {
            deleteOrMoveImages(images, callback, activity, view);
        });
        try {
            dialog.show();
        } catch (Exception ignored) {
        }
    }

    /**
     * Splits the selection: private entries are unmarked in ConfigManager in one batch, while the
     * rest become RenameOperations handled by ImageUpdateListener and ResultHandler.
     */
    private static void deleteOrMoveImages(List<ImageEntity> images, ResultCallback callback,
                                           BaseActivity activity, View view) {
        List<FileItem<? extends OperationSource>> items = new ArrayList<>();
        List<ImageEntity> privateImages = new ArrayList<>();
        for (ImageEntity image : images) {
            if (image.isPrivate()) {
                privateImages.add(image);
                continue;
            }
            items.add(new RenameOperation(image));
        }
        if (privateImages.size() > 0) {
            ConfigManager.getInstance().setPrivate(privateImages, false);
            // When every entry was private, nothing is left for the runner, so success is reported
            // at once and the method returns. With a mix, the private ones are unmarked here and
            // the others still go through the runner. An empty input list skips this branch and
            // submits a runner with no items.
            if (privateImages.size() == images.size()) {
                if (callback != null) {
                    activity.runOnUiThread(() -> notifySuccess(callback));
                }
                // Uses the same toast and change code 10 that ResultHandler uses, so both routes
                // look alike to the user and to listeners.
                ToastUtils.show(activity, StringIds.edit_save_success);
                EventHub.getInstance().post(DataChangeEvent.create(10));
                return;
            }
        }
        OperationRunner runner = new OperationRunner(activity, items).setListener(new DefaultOperationHelper());
        runner.setObserver(new ImageUpdateListener());
        runner.setCallback(new ResultHandler(callback, activity));
        EventDispatcher.getInstance().submit(runner);
    }

    /**
     * Adds degrees to the stored orientation modulo 360: 270 + 90 gives 0 and 90 + 180 gives 270.
     * Java's % keeps the sign, so a sum of -90 stays -90. The new rotation goes to ConfigManager
     * for private images and to the gallery database otherwise, then the file is refreshed and
     * change code 3 is posted.
     */
    public static void rotateImage(ImageEntity image, int degrees) {
        int rotation = (image.getOrientation() + degrees) % 360;
        image.setOrientation(rotation);
        int width = image.getWidth();
        int height = image.getHeight();
        // A quarter turn swaps width and height
        if (degrees != 180) {
            // Any degrees other than 180 swap the sides, 0 and 360 included: a 4000x3000 entry
            // becomes 3000x4000.
            image.setWidth(height);
            image.setHeight(width);
        }
        if (image.isPrivate()) {
            ConfigManager.getInstance().updateRotation(image, rotation);
        } else {
            BucketConstants.getDatabase().updateRotation(image, rotation);
        }
        FileUtils.refreshMedia(image.getPath());
        EventHub.getInstance().post(DataChangeEvent.create(3));
    }

    /**
     * Chooses between the two removal paths. When needsCopyFallback is true the images go to
     * deleteImages; otherwise they go to removeImages and its trash location.
     */
    private static void onOptionOneClick(BaseActivity activity, List<ImageEntity> images,
                                         ResultCallback callback, View view) {
        if (needsCopyFallback()) {
            deleteImages(activity, images, callback);
        } else {
            removeImages(activity, images, callback);
        }
    }

    /**
     * Same routing as onOptionOneClick; only the themed dialog reaches it.
     */
    private static void onOptionTwoClick(BaseActivity activity, List<ImageEntity> images,
                                         ResultCallback callback, View view) {
        if (needsCopyFallback()) {
            deleteImages(activity, images, callback);
        } else {
            removeImages(activity, images, callback);
        }
    }

    /**
     * Variants 0 and 1 get the plain ImageCountDialog and any other value the themed subclass;
     * both route the click through needsCopyFallback. The dialog is returned even when show threw
     * and the exception was ignored, so the caller may hold a dialog that never appeared.
     */
    public static ImageCountDialog showOptionsDialog(BaseActivity activity, List<ImageEntity> images, ResultCallback callback) {
        ImageCountDialog dialog;
        int variant = PackageVariant.getPackageVariant(activity);
        if (variant == 0 || variant == 1) {
            dialog = new ImageCountDialog(activity, images, view -> {
                onOptionOneClick(activity, images, callback, view);
            });
        } else {
            dialog = new ThemedImageCountDialog(activity, images, view -> {
                onOptionTwoClick(activity, images, callback, view);
            });
        }
        try {
            dialog.show();
        } catch (Exception ignored) {
        }
        return dialog;
    }

    /**
     * Delete directly through deleteImages, skipping the needsCopyFallback check that
     * showOptionsDialog applies.
     */
    private static void onCopyClick(Context context, List<ImageEntity> images, ResultCallback callback, View view) {
        deleteImages(context, images, callback);
    }

    /**
     * Same as onCopyClick: moving also ends in deleteImages.
     */
    private static void onMoveClick(Context context, List<ImageEntity> images, ResultCallback callback, View view) {
        deleteImages(context, images, callback);
    }

    /**
     * Makes the same dialog choice as showOptionsDialog but returns nothing, and either click
     * deletes directly through deleteImages.
     */
    public static void showActionSheet(Context context, List<ImageEntity> images, ResultCallback callback) {
        BaseBottomDialog dialog;
        int variant = PackageVariant.getPackageVariant(context);
        if (variant == 0 || variant == 1) {
            dialog = new ImageCountDialog(context, images, view -> {
                onMoveClick(context, images, callback, view);
            });
        } else {
            dialog = new ThemedImageCountDialog(context, images, view -> {
                onCopyClick(context, images, callback, view);
            });
        }
        try {
            dialog.show();
        } catch (Exception ignored) {
        }
    }

    /**
     * Runs on the TaskExecutor through updateFavoriteAsync. The toast appears whatever the count,
     * but change code 1 is posted only when the database reports at least one updated row.
     */
    private static void updateFavorite(List<ImageEntity> images, boolean favorite, Context context) {
        int count = BucketConstants.getDatabase().updateFavorite(images, favorite);
        ToastUtils.show(context, favorite ? StringIds.favorite_add_tip : StringIds.favorite_remove_tip);
        if (count > 0) {
            EventHub.getInstance().post(DataChangeEvent.create(1));
        }
    }

    /**
     * Reached through runOnUiThread, so the callback runs on the UI thread.
     */
    private static void notifySuccess(ResultCallback callback) {
        callback.onResult(true);
    }

    /**
     * Request code 4 identifies the crop result; cropWithPermission is the only caller.
     */
    private static void cropImage(BaseActivity activity, ImageEntity image) {
        CropLauncher.launch(activity, image, 4);
    }

    /**
     * Posts change code 2 only when the database reports a changed row.
     */
    private static void renameAlbum(GroupEntity album, String newName) {
        int result = BucketConstants.getDatabase().renameAlbum(album, newName);
        if (result > 0) {
            EventHub.getInstance().post(DataChangeEvent.create(2));
        }
    }

    /**
     * Returns true as soon as the rename is queued, before it runs, so the value says nothing
     * about the outcome.
     */
    public static boolean renameAlbumAsync(GroupEntity album, String newName) {
        TaskExecutor.getInstance().execute(() -> renameAlbum(album, newName));
        return true;
    }

    /**
     * Counts as signed in when either the account name or the account id is non-empty;
     * exportImagesWithName uses this to decide whether to park the request and open
     * PrivacyLauncher first.
     */
    public static boolean isAccountSignedIn() {
        return !TextUtils.isEmpty(AccountManager.getInstance().getAccountName())
                || !TextUtils.isEmpty(AccountManager.getInstance().getAccountId());
    }

    /**
     * Starts the still-image camera action with request code 1; if no app handles it, the
     * exception is printed and nothing else happens.
     */
    public static void openCamera(BaseActivity activity) {
        Intent intent = new Intent();
        intent.setAction("android.media.action.STILL_IMAGE_CAMERA");
        try {
            activity.startActivityForResult(intent, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setAsImage(BaseActivity activity, ImageEntity image) {
        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
        intent.putExtra("mimeType", "image/*");
        intent.putExtra("image_orientation", image.getOrientation());
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Uri uri;
        // A file URI is used only for a non-private image, and only below Android S or, from S on,
        // when PermissionRequester reports the permission. Private images and every other case get
        // a content URI.
        if (!image.isPrivate()
                && (Build.VERSION.SDK_INT < Build.VERSION_CODES.S
                || PermissionRequester.isGranted())) {
            uri = UriUtils.getFileUri(activity, image.getPath());
        } else {
            uri = UriUtils.getContentUri(activity, image.getPath());
        }
        intent.setDataAndType(uri, "image/*");
        // The read grant above is always set; from Android N the write grant is added as well.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        try {
            // Request code 7 lets the activity tell this chooser's result apart from others.
            activity.startActivityForResult(Intent.createChooser(intent, activity.getString(StringIds.detail_edit_window_title)),
                    7);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Private images write their output next to their original path rather than their current one.
     * When isValidPath rejects the source path, the output directory stays null. The entity is
     * stored in the SelectedImage singleton before the editor launches with request code 3, and
     * one PhotoEditSaveDelegate serves as both edit listener and save delegate.
     */
    private static void editImage(ImageEntity image, BaseActivity activity) {
        String sourcePath = image.getPath();
        String outputDir = null;

        if (UriUtils.isValidPath(sourcePath)) {
            File sourceFile = image.isPrivate() ? new File(image.getOriginalPath()) : new File(image.getPath());
            outputDir = sourceFile.getParent();
        }
        SelectedImage.getInstance().setImage(image);
        PhotoEditSaveDelegate saveDelegate = new PhotoEditSaveDelegate(sourcePath);
        EditorParams params = new EditorParams().setOutputDir(outputDir).setEditListener(saveDelegate)
                .setSaveDelegate(saveDelegate).setSourcePath(image.getPath());
        EditorLauncher.launch(activity, 3, params);
    }

    /**
     * Deletes each entity through a ScopedFileOperation, and prepare sets no target path. On
     * success, private or recycled entries lose their ConfigManager record, while ordinary ones
     * lose their gallery database row and are reported removed to the media store. Posts change
     * code 8 when any item succeeded.
     */
    public static void deleteImages(Context context, List<ImageEntity> images, ResultCallback callback) {
        List<FileItem<? extends OperationSource>> items = new ArrayList<>();
        OperationRunner runner = new OperationRunner(context, items).setListener(new DefaultOperationHelper());
        for (ImageEntity image : images) {
            items.add(new ScopedFileOperation(image));
        }
        runner.setObserver(new OperationObserver() {
            @Override
            public void prepare(Context context, FileItem<? extends OperationSource> item) {
            }

            @Override
            public void onItemDone(Context context, FileItem<? extends OperationSource> item, boolean success) {
                if (success) {
                    ImageEntity image = (ImageEntity) item.getData();
                    if (image.isPrivate() || image.isRecycled()) {
                        ConfigManager.getInstance().removeByPath(image.getPath());
                    } else {
                        BucketConstants.getDatabase().deleteImage(image);
                        MediaStoreManager.getInstance().notifyRemoved(image.getPath());
                    }
                }
            }
        });
        runner.setCallback(new OperationRunner.ProgressCallback() {
            @Override
            public void onBatchResult(List<FileItem<? extends OperationSource>> items, int count) {
                if (callback != null) {
                    callback.onResult(count > 0);
                }
                if (count > 0) {
                    ToastUtils.show(context, StringIds.restore_remove_success);
                    EventHub.getInstance().post(DataChangeEvent.create(8));
                } else {
                    ToastUtils.show(context, StringIds.restore_remove_failure);
                }
            }
        });
        EventDispatcher.getInstance().submit(runner);
    }

    /**
     * Sends the image's thumbnail to the print framework through PrintHelper, scaled to fit the
     * page. The job is titled with the folder name from PathUtils, or with the app's package name
     * when that is null, and any exception is printed and ignored.
     */
    private static void createShortcut(BaseActivity activity, ImageEntity image) {
        try {
            PrintHelper builder = new PrintHelper(activity.baseContext);
            builder.setScaleMode(PrintHelper.SCALE_MODE_FIT);
            Bitmap thumbnail = ThumbnailLoader.loadThumbnail(activity, image);
            String folderName = PathUtils.getFolderName(image.getPath());
            if (folderName == null) {
                folderName = activity.getPackageName();
            }
            builder.printBitmap(folderName, thumbnail);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True in any of three cases: Android R or later without the permission PermissionRequester
     * checks, AppSettings.expireDays equal to 0, or available storage at or below 50000000. For
     * example, on Android R with the permission granted, expireDays of 30 and ample space, it is
     * false and removal uses removeImages.
     */
    private static boolean needsCopyFallback() {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !PermissionRequester.isGranted())
                || AppSettings.expireDays == 0
                || StorageUtils.getAvailableSize() <= 50000000L;
    }

    /**
     * Returns true once the update is queued, not when it finishes.
     */
    public static boolean updateFavoriteAsync(Context context, List<ImageEntity> images, boolean favorite) {
        TaskExecutor.getInstance().execute(() -> updateFavorite(images, favorite, context));
        return true;
    }

    /**
     * Moves each entity to the location MediaUtils.getExportPath picks for its media type and
     * records it in ConfigManager rather than the gallery database. It stamps privateTime and,
     * when customName is non-empty, sets the private album name. The listener is null, and there
     * is no ResultCallback or toast; only posted events report the outcome.
     */
    public static void exportImagesToPath(Context context, List<ImageEntity> images, String customName) {
        List<FileItem<? extends OperationSource>> items = new ArrayList<>();
        for (ImageEntity image : images) {
            items.add(new RenameOperation(image));
        }
        OperationRunner runner = new OperationRunner(context, items).setListener(null);
        runner.setForceScoped(true);
        runner.setObserver(new OperationObserver() {
            @Override
            public void prepare(Context context, FileItem<? extends OperationSource> item) {
                ImageEntity image = (ImageEntity) item.getData();
                int sourceType = image.isImage() ? MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE : MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO;
                String exportPath = MediaUtils.getExportPath(context, image.getPath(), sourceType);
                image.setTargetPath(exportPath);
            }

            @Override
            public void onItemDone(Context context, FileItem<? extends OperationSource> item, boolean success) {
                if (success) {
                    ImageEntity image = (ImageEntity) item.getData();
                    String originalPath = image.getPath();
                    BucketConstants.getDatabase().deleteImage(image);
                    // Read before setPath replaces it, so the recorded original path is the
                    // pre-move location.
                    image.setOriginalPath(image.getPath());
                    image.setPrivateTime(System.currentTimeMillis());
                    image.setPath(image.getTargetPath());
                    if (!TextUtils.isEmpty(customName)) {
                        image.setPrivateAlbum(customName);
                    }
                    ConfigManager.getInstance().update(image);
                    MediaStoreManager.getInstance().notifyAdded(image.getTargetPath());
                    MediaStoreManager.getInstance().notifyRemoved(originalPath);
                }
            }
        });
        runner.setCallback(new OperationRunner.ProgressCallback() {
            @Override
            public void onBatchResult(List<FileItem<? extends OperationSource>> items, int count) {
                if (count > 0) {
                    // Only the first entry of the batch list is announced through EditInsertEvent,
                    // whatever the batch size, followed by change code 0.
                    ImageEntity image = (ImageEntity) items.get(0).getData();
                    EventHub.getInstance().post(EditInsertEvent.create(image));
                    EventHub.getInstance().post(DataChangeEvent.create(0));
                }
            }
        });
        EventDispatcher.getInstance().submit(runner);
    }

    /**
     * Delegates with a null album name, so setPrivateAlbum is never called.
     */
    public static boolean exportImages(BaseActivity activity, List<ImageEntity> images, ResultCallback callback) {
        return exportImagesWithName(activity, images, null, callback);
    }

    /**
     * Requires a signed-in account; otherwise the images and callback are parked on the activity,
     * PrivacyLauncher opens, and false is returned with no file touched. When signed in, the
     * per-item work matches exportImagesToPath, and true is returned as soon as the runner is
     * submitted, before any file moves.
     */
    public static boolean exportImagesWithName(BaseActivity activity, List<ImageEntity> images,
                                               String customName, ResultCallback callback) {
        if (!isAccountSignedIn()) {
            activity.setPendingImages(images, callback);
            PrivacyLauncher.launch(activity);
            return false;
        }

        List<FileItem<? extends OperationSource>> items = new ArrayList<>();
        for (ImageEntity image : images) {
            items.add(new RenameOperation(image));
        }
        OperationRunner runner = new OperationRunner(activity, items).setListener(new DefaultOperationHelper());
        runner.setForceScoped(true);
        runner.setObserver(new OperationObserver() {
            @Override
            public void prepare(Context context, FileItem<? extends OperationSource> item) {
                ImageEntity image = (ImageEntity) item.getData();
                int sourceType = image.isImage() ? MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE : MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO;
                String exportPath = MediaUtils.getExportPath(context, image.getPath(), sourceType);
                image.setTargetPath(exportPath);
            }

            @Override
            public void onItemDone(Context context, FileItem<? extends OperationSource> item, boolean success) {
                if (success) {
                    ImageEntity image = (ImageEntity) item.getData();
                    String originalPath = image.getPath();
                    BucketConstants.getDatabase().deleteImage(image);
                    image.setOriginalPath(image.getPath());
                    image.setPrivateTime(System.currentTimeMillis());
                    image.setPath(image.getTargetPath());
                    if (!TextUtils.isEmpty(customName)) {
                        image.setPrivateAlbum(customName);
                    }
                    ConfigManager.getInstance().update(image);
                    MediaStoreManager.getInstance().notifyAdded(image.getTargetPath());
                    MediaStoreManager.getInstance().notifyRemoved(originalPath);
                }
            }
        });
        runner.setCallback(new OperationRunner.ProgressCallback() {
            @Override
            public void onBatchResult(List<FileItem<? extends OperationSource>> items, int count) {
                if (callback != null) {
                    callback.onResult(count > 0);
                }
                if (count > 0) {
                    // An AutoDismissDialog replaces the toast only when the activity reports
                    // navigation enabled and is not a BasePrivacyActivity.
                    if (activity.isNavigationEnabled() && !(activity instanceof BasePrivacyActivity)) {
                        new AutoDismissDialog(activity).show();
                    } else {
                        ToastUtils.show(activity, StringIds.export_success);
                    }
                    EventHub.getInstance().post(DataChangeEvent.create(6));
                    // The MediaLoader lists are cleared and loaded again after the batch, so they
                    // are rebuilt from the post-move state.
                    MediaLoader.getInstance().clearLists();
                    MediaLoader.getInstance().loadData();
                } else {
                    ToastUtils.show(activity, StringIds.restore_failure);
                }
            }
        });
        EventDispatcher.getInstance().submit(runner);
        return true;
    }

    /**
     * getLaunchIntentForPackage returns null for a package with no launcher entry; the resulting
     * NullPointerException is swallowed like any other failure, and nothing happens.
     */
    private static void launchApp(Context context, String packageName) {
        try {
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            context.startActivity(intent);
        } catch (Exception ignored) {
        }
    }

    /**
     * A negative expireDays turns expiry off. Otherwise each entry whose age since getRecycleTime
     * exceeds expireDays days is deleted through a ScopedFileOperation, and its ConfigManager
     * record is dropped. Example: expireDays 30 gives 30 * 24 * 60 * 60 * 1000 = 2,592,000,000 ms,
     * beyond int range, hence the 24L long arithmetic. An item recycled 31 days ago qualifies; one
     * recycled 29 days ago does not. With expireDays 0, any entry recycled before now qualifies.
     */
    public static void removeExpiredImages(Context context, List<ImageEntity> images, ResultCallback callback) {
        if (AppSettings.expireDays < 0) return;

        List<FileItem<? extends OperationSource>> items = new ArrayList<>();
        OperationRunner runner = new OperationRunner(context, items).setListener(null);
        long now = System.currentTimeMillis();

        for (ImageEntity image : images) {
            long expireTimeMs = AppSettings.expireDays * 24L * 60 * 60 * 1000;
            if (now - image.getRecycleTime() > expireTimeMs) {
                items.add(new ScopedFileOperation(image));
            }
        }

        // When nothing has expired no runner is submitted, so the callback is never called in that
        // case.
        if (!items.isEmpty()) {
            runner.setObserver(new OperationObserver() {
                @Override
                public void prepare(Context context, FileItem<? extends OperationSource> item) {
                }

                @Override
                public void onItemDone(Context context, FileItem<? extends OperationSource> item, boolean success) {
                    if (success) {
                        ImageEntity image = (ImageEntity) item.getData();
                        ConfigManager.getInstance().removeByPath(image.getPath());
                    }
                }
            });
            runner.setCallback(new OperationRunner.ProgressCallback() {
                @Override
                public void onBatchResult(List<FileItem<? extends OperationSource>> items, int count) {
                    if (callback != null) {
                        callback.onResult(count > 0);
                    }
                    if (count > 0) {
                        EventHub.getInstance().post(DataChangeEvent.create(0));
                    }
                }
            });
            EventDispatcher.getInstance().submit(runner);
        }
    }

    /**
     * Tries four routes in order and stops at the first that applies. First, a matching gift entry
     * is installed through AppInstaller if missing, or launched otherwise. Next come an already
     * installed app with the fixed package name, then a store page for that package, and last the
     * gift page.
     */
    public static void openSlideshowMaker(BaseActivity activity) {
        GiftEntity gift = GiftManager.getInstance().getGiftList().select(gifts -> {
            return findMatchingGift("photo.video.maker.music.slideshow", gifts);
        });

        if (gift != null) {
            if (!gift.isInstalled()) {
                AppInstaller.install(activity, gift, null);
                return;
            }
            launchApp(activity, gift.getPackageName());
            return;
        }

        if (AppUtils.isInstalled(activity, "photo.video.maker.music.slideshow")) {
            launchApp(activity, "photo.video.maker.music.slideshow");
            return;
        }

        // startIntent reports whether the market intent could be started; false falls through to
        // the gift page.
        if (AppUtils.startIntent(activity, AppUtils.getMarketIntent("photo.video.maker.music.slideshow"))) {
            return;
        }

        GiftManager.getInstance().openGiftPage(activity);
    }

    /**
     * Three passes set the priority. A title containing "videomaker" wins over one containing
     * "veditorMaker", which wins over a package name containing packageName. Within a pass the
     * earliest list entry wins, null titles and package names are skipped, and null is returned
     * when nothing matches.
     */
    private static GiftEntity findMatchingGift(String packageName, List<GiftEntity> gifts) {
        for (GiftEntity gift : gifts) {
            String giftPrefix = gift.getTitle();
            if (giftPrefix != null && giftPrefix.contains("videomaker")) {
                return gift;
            }
        }
        for (GiftEntity gift : gifts) {
            String giftPrefix = gift.getTitle();
            if (giftPrefix != null && giftPrefix.contains("veditorMaker")) {
                return gift;
            }
        }
        for (GiftEntity gift : gifts) {
            String giftPackage = gift.getPackageName();
            if (giftPackage != null && giftPackage.contains(packageName)) {
                return gift;
            }
        }
        return null;
    }

    /**
     * Rejects the rename when a file already exists at the parent directory joined with newName
     * and the extension that util.FileUtils.getExtension returns. The actual target path comes
     * separately from PathUtils.buildRenamePath. Returns false only for that clash; true means the
     * rename was submitted, and its outcome arrives through the callback.
     */
    public static boolean renameImage(Context context, ImageEntity image, String newName, ResultCallback callback) {
        String extension = util.FileUtils.getExtension(image.getPath(), true);
        String newPath = new File(image.getPath()).getParent() + File.separator + newName + extension;

        if (new File(newPath).exists()) {
            ToastUtils.show(context, StringIds.rename_exist);
            return false;
        }

        List<FileItem<? extends OperationSource>> items = new ArrayList<>();
        image.setTargetPath(PathUtils.buildRenamePath(image.getPath(), newName));
        items.add(new SimpleRenameOperation(image));

        OperationRunner runner = new OperationRunner(context, items).setListener(new DefaultOperationHelper());
        runner.setObserver(new OperationObserver() {
            @Override
            public void prepare(Context context, FileItem<? extends OperationSource> item) {
            }

            @Override
            public void onItemDone(Context context, FileItem<? extends OperationSource> item, boolean success) {
                if (success) {
                    ImageEntity renamedImage = (ImageEntity) item.getData();
                    // Kept because updateRecord and notifyRenamed both receive the pre-rename path
                    // alongside the new one.
                    String oldImagePath = renamedImage.getPath();
                    renamedImage.setPath(renamedImage.getTargetPath());
                    BucketConstants.getDatabase().updateRecord(renamedImage, oldImagePath);
                    MediaStoreManager.getInstance().notifyRenamed(oldImagePath, renamedImage.getTargetPath());
                    FileUtils.refreshMedia(renamedImage.getPath());
                    // Once the scanner has indexed the renamed file, its media id is refreshed
                    // from the URI the scan returns.
                    MediaScannerConnection.scanFile(context, new String[]{renamedImage.getPath()}, null,
                            (path, uri) -> updateMediaId(renamedImage, path, uri));
                }
            }

            private static void updateMediaId(ImageEntity image, String scannedPath, Uri uri) {
                // The id is taken only if the entity still has the scanned path, so a path changed
                // in the meantime does not receive this scan's id.
                if (scannedPath.equals(image.getPath())) {
                    image.setMediaId(ContentUris.parseId(uri));
                }
            }
        });
        runner.setCallback(new OperationRunner.ProgressCallback() {
            @Override
            public void onBatchResult(List<FileItem<? extends OperationSource>> items, int count) {
                if (callback != null) {
                    callback.onResult(count > 0);
                }
                if (count > 0) {
                    ToastUtils.showText(context, context.getString(StringIds.rename_success));
                    EventHub.getInstance().post(DataChangeEvent.create(2));
                }
            }
        });
        EventDispatcher.getInstance().submit(runner);
        return true;
    }

    /**
     * Returns without calling the callback when FileUtils.checkFreeSpace rejects the batch for the
     * album's path.
     */
    public static void copyImagesToAlbum(Context context, List<ImageEntity> images,
                                         GroupEntity album, ResultCallback callback) {
        if (!FileUtils.checkFreeSpace(context, images, album.getAlbumPath())) {
            return;
        }
        List<FileItem<? extends OperationSource>> items = new ArrayList<>();
        for (ImageEntity image : images) {
            items.add(new CopyOperation(image));
        }
        // An album path that is an existing directory is used as is; otherwise a separator is
        // appended, so a not-yet-created /x/NewAlbum becomes /x/NewAlbum/.
        String destPath = new File(album.getAlbumPath()).isDirectory()
                ? album.getAlbumPath()
                : album.getAlbumPath() + File.separator;

        OperationRunner runner = new OperationRunner(context, items).setListener(new DefaultOperationHelper());
        runner.setObserver(new OperationObserver() {
            @Override
            public void prepare(Context context, FileItem<? extends OperationSource> item) {
                ImageEntity image = (ImageEntity) item.getData();
                String movePath = PathUtils.buildMovePath(image.getPath(), destPath);
                image.setTargetPath(movePath);
            }

            @Override
            public void onItemDone(Context context, FileItem<? extends OperationSource> item, boolean success) {
                if (success) {
                    ImageEntity image = (ImageEntity) item.getData();
                    String originalPath = image.getPath();
                    String newPath = image.getTargetPath();
                    // The source entity keeps its data; a copy takes the new path and the album's
                    // bucket id and name, and its id is reset to 0 so the source's id is not
                    // carried into saveImage.
                    ImageEntity copiedImage = image.copy();
                    copiedImage.setPath(newPath);
                    copiedImage.setBucketId(PathUtils.getAlbumId(album.getAlbumPath()));
                    copiedImage.setBucketName(album.getBucketName());
                    copiedImage.setId(0L);

                    // An album with an empty path is set up on the first successful item: default
                    // sort, album type 1 and that item's new path, then it is saved. Later items
                    // see a non-empty path and skip this block.
                    if (TextUtils.isEmpty(album.getPath())) {
                        album.setSort(FolderNames.getDefaultSort());
                        album.setDefaultSort(FolderNames.getDefaultSort());
                        album.setAlbumType(1);
                        album.setPath(newPath);
                        BucketConstants.getDatabase().saveGroup(album);
                    }
                    BucketConstants.getDatabase().saveImage(copiedImage);
                    // updateMedia receives the source path together with the copy's record.
                    MediaStoreManager.getInstance().updateMedia(originalPath, AdManager.toMediaRecord(copiedImage));
                }
            }
        });
        runner.setCallback(new OperationRunner.ProgressCallback() {
            @Override
            public void onBatchResult(List<FileItem<? extends OperationSource>> items, int count) {
                if (callback != null) {
                    callback.onResult(count > 0);
                }
                if (count > 0) {
                    // The toast shows the success count, so 3 of 4 copied shows 3.
                    ToastUtils.showText(context, context.getString(StringIds.copy_to_folder_tip_success, "" + count));
                    EventHub.getInstance().post(DataChangeEvent.create(5));
                } else {
                    ToastUtils.show(context, StringIds.restore_remove_failure);
                }
            }
        });
        EventDispatcher.getInstance().submit(runner);
    }

    /**
     * Works like copyImagesToAlbum, but the entity itself is moved and updated in place rather
     * than copied, and change code 4 is posted on success.
     */
    public static void moveImagesToAlbum(Context context, List<ImageEntity> images,
                                         GroupEntity album, ResultCallback callback) {
        if (!FileUtils.checkFreeSpace(context, images, album.getAlbumPath())) {
            return;
        }
        List<FileItem<? extends OperationSource>> items = new ArrayList<>();
        for (ImageEntity image : images) {
            items.add(new MoveOperation(image));
        }
        String destPath = new File(album.getAlbumPath()).isDirectory()
                ? album.getAlbumPath()
                : album.getAlbumPath() + File.separator;

        OperationRunner runner = new OperationRunner(context, items).setListener(new DefaultOperationHelper());
        runner.setObserver(new OperationObserver() {
            @Override
            public void prepare(Context context, FileItem<? extends OperationSource> item) {
                ImageEntity image = (ImageEntity) item.getData();
                String movePath = PathUtils.buildMovePath(image.getPath(), destPath);
                image.setTargetPath(movePath);
            }

            @Override
            public void onItemDone(Context context, FileItem<? extends OperationSource> item, boolean success) {
                if (success) {
                    ImageEntity image = (ImageEntity) item.getData();
                    String oldPath = image.getPath();
                    String newPath = image.getTargetPath();
                    image.setPath(newPath);
                    // The file at its new location is refreshed before the entity's album fields
                    // are changed.
                    FileUtils.refreshMedia(image.getPath());
                    image.setBucketId(PathUtils.getAlbumId(album.getAlbumPath()));
                    image.setBucketName(album.getBucketName());

                    if (TextUtils.isEmpty(album.getPath())) {
                        album.setSort(FolderNames.getDefaultSort());
                        album.setDefaultSort(FolderNames.getDefaultSort());
                        album.setAlbumType(1);
                        album.setPath(newPath);
                        BucketConstants.getDatabase().saveGroup(album);
                    }
                    // The group id is set from the album's current item count in the database,
                    // read after the album may just have been saved.
                    image.setGroupId(BucketConstants.getDatabase().countInAlbum(album));
                    // updateRecord and notifyRenamed both get the old path captured before
                    // setPath.
                    BucketConstants.getDatabase().updateRecord(image, oldPath);
                    MediaStoreManager.getInstance().notifyRenamed(oldPath, newPath);
                }
            }
        });
        runner.setCallback(new OperationRunner.ProgressCallback() {
            @Override
            public void onBatchResult(List<FileItem<? extends OperationSource>> items, int count) {
                if (callback != null) {
                    callback.onResult(count > 0);
                }
                if (count > 0) {
                    ToastUtils.showText(context, context.getString(StringIds.move_to_folder_tip_success, "" + count));
                    EventHub.getInstance().post(DataChangeEvent.create(4));
                } else {
                    ToastUtils.show(context, StringIds.restore_remove_failure);
                }
            }
        });
        EventDispatcher.getInstance().submit(runner);
    }

    /**
     * A null entity is ignored. FLAG_ACTIVITY_NEW_TASK lets a non-activity Context start the
     * chooser, and the URI grants are added from Android N.
     */
    public static void shareImage(Context context, ImageEntity image) {
        if (image == null) return;

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, UriUtils.getContentUri(context, image.getPath()));

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        try {
            context.startActivity(Intent.createChooser(intent, context.getString(StringIds.menu_share)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void viewImage(Context context, ImageEntity image) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(UriUtils.getContentUri(context, image.getPath()), image.isImage() ? "image/*" : "video/*");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        try {
            context.startActivity(Intent.createChooser(intent, context.getString(StringIds.open_by)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Non-editable entities get a toast; otherwise editImage runs through
     * ActivityUtils.runOnActivity.
     */
    public static void editWithPermission(BaseActivity activity, ImageEntity image) {
        if (!FileUtils.isEditable(image)) {
            ToastUtils.show(activity, MessageRes.NOT_EDITABLE);
            return;
        }
        ActivityUtils.runOnActivity(activity, () -> editImage(image, activity));
    }

    /**
     * The app has no video trimmer of its own: the first video is handed to an outside editor
     * (ACTION_EDIT); without one, a toast says trimming is not available.
     */
    public static void startVideoCut(BaseActivity activity, List<ImageEntity> videos) {
        // A null or empty list returns silently, without the toast.
        if (videos == null || videos.isEmpty()) return;
        Intent intent = new Intent(Intent.ACTION_EDIT);
        intent.setDataAndType(UriUtils.getContentUri(activity, videos.get(0).getPath()), "video/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            ToastUtils.show(activity, R.string.video_cut_unavailable);
        }
    }

    /**
     * Unlike editWithPermission, there is no editability check before cropping.
     */
    public static void cropWithPermission(BaseActivity activity, ImageEntity image) {
        ActivityUtils.runOnActivity(activity, () -> cropImage(activity, image));
    }

    /**
     * Runs createShortcut on the TaskExecutor, away from the caller's thread.
     */
    public static void createShortcutAsync(BaseActivity activity, ImageEntity image) {
        TaskExecutor.getInstance().execute(() -> createShortcut(activity, image));
    }

    public static void setAsWallpaper(BaseActivity activity, ImageEntity image) {
        // On MIUI, open the theme manager's wallpaper screen directly
        if (DeviceUtils.isMiui()) {
            // If starting the vendor wallpaper screen throws, the exception is ignored and the
            // menu is shown instead.
            try {
                Uri uri = UriUtils.getContentUri(activity, image.getPath());
                ComponentName componentName = new ComponentName("com.android.thememanager",
                        "com.android.thememanager.activity.WallpaperDetailActivity");
                Intent intent = new Intent("miui.intent.action.START_WALLPAPER_DETAIL");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(uri, "image/*");
                intent.putExtra("mimeType", "image/*");
                intent.setComponent(componentName);
                activity.startActivity(intent);
                return;
            } catch (Exception ignored) {
            }
        }
        showWallpaperMenu(activity, image);
    }

    /**
     * Removal predicate for showTargetDialog: true for every entry that is not an image.
     */
    private static boolean isVideoFile(ImageEntity image) {
        return !image.isImage();
    }

    /**
     * Removes every non-image entry from the caller's list in place before the dialog opens, so
     * the list the caller passed changes. Confirm leads to the move picker and allows at most 9
     * images; cancel leads to the copy picker and allows at most 18. For example, 12 images are
     * refused for moving, with a toast and a false return, but accepted for copying.
     */
    public static ConfirmDialog showTargetDialog(BaseActivity activity, List<ImageEntity> images) {
        ListUtils.removeIf(images, ImageActions::isVideoFile);

        ConfirmDialog dialog = new ConfirmDialog(activity, new ConfirmDialog.ConfirmListener() {
            @Override
            public boolean onConfirm() {
                if (images.size() > 9) {
                    ToastUtils.showText(activity, activity.getString(StringIds.confirm_too_many, 9));
                    return false;
                }
                ActivityUtils.runOnActivity(activity, () -> launchMove(activity, images));
                return true;
            }

            @Override
            public boolean onCancel() {
                if (images.size() > 18) {
                    ToastUtils.showText(activity, activity.getString(StringIds.confirm_too_many, 18));
                    return false;
                }
                ActivityUtils.runOnActivity(activity, () -> launchCopy(activity, images));
                return true;
            }

            // Sets the ActivityUtils flag only when the host is MainActivity, then opens the album
            // picker for moving; launchCopy does the same for copying.
            private static void launchMove(BaseActivity activity, List<ImageEntity> images) {
                if (activity instanceof MainActivity) {
                    ActivityUtils.setFlag(true);
                }
                AlbumPicker.showMoveAlbums(activity, images);
            }

            private static void launchCopy(BaseActivity activity, List<ImageEntity> images) {
                if (activity instanceof MainActivity) {
                    ActivityUtils.setFlag(true);
                }
                AlbumPicker.showCopyAlbums(activity, images);
            }
        });
        dialog.show();
        return dialog;
    }

    /**
     * Variants 0 and 1 get OptionsDialog, variant 2 the themed one, and any other value returns
     * with no dialog. In both dialogs the four options are, in order: hand the image to another
     * app through setAsImage, home screen, lock screen, and both.
     */
    private static void showWallpaperMenu(BaseActivity activity, ImageEntity image) {
        BaseBottomDialog dialog;
        int variant = PackageVariant.getPackageVariant(activity);
        if (variant == 0 || variant == 1) {
            dialog = new OptionsDialog(activity, new OptionsDialog.OptionsListener() {
                @Override
                public void onFirstOption() {
                    ImageActions.setAsImage(activity, image);
                }

                @Override
                public void onSecondOption() {
                    SetWallpaperActivity.openHome(activity, image);
                }

                @Override
                public void onThirdOption() {
                    SetWallpaperActivity.openLock(activity, image);
                }

                @Override
                public void onFourthOption() {
                    SetWallpaperActivity.openBoth(activity, image);
                }
            });
        } else if (variant != 2) {
            return;
        } else {
            dialog = new ThemedOptionsDialog(activity, new OptionsDialog.OptionsListener() {
                @Override
                public void onFirstOption() {
                    ImageActions.setAsImage(activity, image);
                }

                @Override
                public void onSecondOption() {
                    SetWallpaperActivity.openHome(activity, image);
                }

                @Override
                public void onThirdOption() {
                    SetWallpaperActivity.openLock(activity, image);
                }

                @Override
                public void onFourthOption() {
                    SetWallpaperActivity.openBoth(activity, image);
                }
            });
        }
        dialog.show();
    }
}
