package app.gallery.action;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.widget.Toast;

import com.prisario.gallery.entity.ImageEntity;

import java.io.File;
import java.util.List;

import res.MessageRes;
import storage.StorageUtils;
import util.AppContextHolder;

/**
 * File checks of the gallery: which media paths are shown, album folder facts, free space before
 * a copy or move, and media rescans.
 */
public class FileUtils {
    /** Files inside hidden (dot) folders, such as the vault and trash, are not shown in albums. */
    public static boolean isExcluded(String path) {
        return path == null || path.contains("/.");
    }

    /** The folder holding path, "" when there is none. */
    public static String getParentPath(String path) {
        String parent = path == null ? null : new File(path).getParent();
        return parent == null ? "" : parent;
    }

    /** The last-modified time of the file (ms), 0 when it is missing. */
    public static long getLastModified(String path) {
        return path == null ? 0 : new File(path).lastModified();
    }

    /** Makes sure the vault folder (with its .nomedia marker) exists before albums are read. */
    public static void prepare() {
        File dir = new File(helper.MediaUtils.getPrimaryHiddenDir(null));
        if (!dir.exists()) {
            dir.mkdirs();
        }
        try {
            new File(dir, ".nomedia").createNewFile();
        } catch (Exception ignored) {
        }
    }

    /**
     * True when the images fit into the free space (the folder of the target album counts as
     * being on the primary storage); otherwise a "not enough storage" toast is shown.
     */
    public static boolean checkFreeSpace(Context context, List<ImageEntity> images, String targetPath) {
        long needed = 0;
        for (ImageEntity image : images) {
            needed += image.getSize();
        }
        if (needed < StorageUtils.getAvailableSize()) {
            return true;
        }
        Toast.makeText(context, MessageRes.LOW_STORAGE, Toast.LENGTH_SHORT).show();
        return false;
    }

    /** Still images (no video, no GIF) whose file exists can be opened in the photo editor. */
    public static boolean isEditable(ImageEntity image) {
        return image != null && !image.isVideo() && !image.isGif() && new File(image.getPath()).exists();
    }

    /** Asks the media scanner to read the file again (new size, rotation or name). */
    public static void refreshMedia(String path) {
        MediaScannerConnection.scanFile(AppContextHolder.getInstance().getApplication(), new String[]{path}, null, null);
    }
}
