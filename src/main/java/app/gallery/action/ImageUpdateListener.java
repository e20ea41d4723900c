/*
 * Observer for runs that send entities from their current location back to the path
 * MediaUtils.getRestorePath derives from the current and original paths. prepare sets the target
 * before each item runs. After a success, onItemDone switches the entity to the new path, saves it
 * to the gallery database, removes the ConfigManager record under the old path and updates the
 * media store with the new path.
 */
package app.gallery.action;

import android.content.Context;

import com.prisario.gallery.entity.ImageEntity;

import store.AdManager;
import store.BucketConstants;

import config.ConfigManager;

import file.media.MediaStoreManager;

import file.operation.FileItem;

import helper.MediaUtils;

import file.operation.observer.OperationObserver;

import file.operation.model.OperationSource;

class ImageUpdateListener implements OperationObserver {

    @Override
    public void prepare(Context context, FileItem<? extends OperationSource> item) {
        ImageEntity image = (ImageEntity) item.getData();
        image.setTargetPath(MediaUtils.getRestorePath(image.getPath(), image.getOriginalPath()));
    }

    @Override
    public void onItemDone(Context context, FileItem<? extends OperationSource> item, boolean success) {
        if (success) {
            ImageEntity entity = (ImageEntity) item.getData();
            String oldPath = entity.getPath();
            String newPath = entity.getTargetPath();
            entity.setPath(newPath);
            BucketConstants.getDatabase().saveImage(entity);
            ConfigManager.getInstance().removeByPath(oldPath);
            MediaStoreManager.getInstance().updateMedia(newPath, AdManager.toMediaRecord(entity));
        }
    }
}
