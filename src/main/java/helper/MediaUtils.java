package helper;

import android.content.Context;
import android.os.Environment;
import android.provider.MediaStore;

import com.prisario.gallery.entity.ImageEntity;

import java.io.File;
import java.io.IOException;

/**
 * Where the vault keeps things. Hidden items are moved into a dot-folder holding a .nomedia file
 * (so media scanners skip it), under a unique name; trashed items go to a second such folder. The
 * original path is kept in the vault store for restoring.
 */
public class MediaUtils {
    private static final String TRASH_DIR = ".PrivateTrash";
    private static long lastStamp;

    private static File root() {
        return Environment.getExternalStorageDirectory();
    }

    private static File folder(File dir) {
        if (!dir.exists()) dir.mkdirs();
        File noMedia = new File(dir, ".nomedia");
        try {
            if (!noMedia.exists()) noMedia.createNewFile();
        } catch (IOException ignored) {
        }
        return dir;
    }

    private static String uniquePath(String folder, String path) {
        File dir = folder(new File(root(), folder));
        String name = System.currentTimeMillis() + "_" + new File(path).getName();
        File target = new File(dir, name);
        for (int i = 1; target.exists(); i++) {
            target = new File(dir, i + "_" + name);
        }
        return target.getAbsolutePath();
    }

    /**
     * A free path in the vault for the file (type: MediaStore media type), named as DrareViaScanner
     * reads it back: "ijoy_hf_<v|i>_<extension>_<millis>", no extension. The millis are new for
     * every call, as a batch asks for all its paths before it moves a file.
     */
    public static synchronized String getExportPath(Context context, String path, int type) {
        File dir = folder(new File(getPrimaryHiddenDir(context)));
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        String prefix = "ijoy_hf_" + (type == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO ? "v_" : "i_")
                + (dot > 0 ? name.substring(dot + 1).replace("_", "") : "") + "_";
        lastStamp = Math.max(lastStamp + 1, System.currentTimeMillis());
        while (new File(dir, prefix + lastStamp).exists()) lastStamp++;
        return new File(dir, prefix + lastStamp).getAbsolutePath();
    }

    /** A free path in the trash folder for the file. */
    public static String getTrashPath(Context context, String path, int type) {
        return uniquePath(TRASH_DIR, path);
    }

    /**
     * Where a hidden or trashed file goes back to: its original path, or "name (n).ext" beside it
     * when that is taken. Without an original path: the file's name (stamp removed) in Pictures.
     */
    public static String getRestorePath(String path, String originalPath) {
        if (originalPath == null || originalPath.equals(path)) {
            String name = new File(path).getName();
            int cut = name.indexOf('_');
            if (cut > 0 && name.substring(0, cut).matches("\\d+")) name = name.substring(cut + 1);
            originalPath = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), name).getAbsolutePath();
        }
        File target = new File(originalPath);
        if (!target.exists()) return originalPath;
        String name = target.getName();
        int dot = name.lastIndexOf('.');
        String base = dot > 0 ? name.substring(0, dot) : name;
        String extension = dot > 0 ? name.substring(dot) : "";
        for (int i = 1; target.exists(); i++) {
            target = new File(target.getParent(), base + " (" + i + ")" + extension);
        }
        return target.getAbsolutePath();
    }

    /** Videos outside the vault can be edited (cut); others are only played. */
    public static boolean canEdit(ImageEntity entity) {
        return !entity.isPrivate() && !entity.isGif();
    }

    public static boolean isGif(ImageEntity entity) {
        return entity.isGif();
    }

    /** The vault's folder ("ijoy_hf_..." names, no extension), which the retrieve scan reads. */
    public static String getPrimaryHiddenDir(Context context) {
        return new File(root(), ".ijoysoft/hide").getAbsolutePath();
    }

    /** The second folder the retrieve scan reads, inside the app's external files. */
    public static String getSecondaryHiddenDir(Context context) {
        File dir = context.getExternalFilesDir(null);
        return new File(dir == null ? context.getFilesDir() : dir, "hide").getAbsolutePath();
    }

    /** The visible folder that files from a hidden folder are shown under (and restored to). */
    public static String getDisplayFolder(Context context, String hiddenDir) {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                new File(hiddenDir).getName().replace(".", "")).getAbsolutePath();
    }
}
