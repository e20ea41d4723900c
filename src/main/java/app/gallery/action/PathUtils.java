package app.gallery.action;

import android.os.Environment;

import java.io.File;
import java.util.Locale;

import util.AppContextHolder;

/**
 * Path building for the gallery's file operations.
 */
public class PathUtils {

    /** Same folder and extension, new base name. */
    public static String buildRenamePath(String path, String newName) {
        File file = new File(path);
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        String extension = dot > 0 ? name.substring(dot) : "";
        return file.getParent() + File.separator + newName + extension;
    }

    /**
     * The file's name inside destDir; a free "name (n).ext" when that name is taken.
     */
    public static String buildMovePath(String path, String destDir) {
        String dir = destDir.endsWith(File.separator) ? destDir : destDir + File.separator;
        String name = new File(path).getName();
        File target = new File(dir + name);
        int dot = name.lastIndexOf('.');
        String base = dot > 0 ? name.substring(0, dot) : name;
        String extension = dot > 0 ? name.substring(dot) : "";
        for (int i = 1; target.exists(); i++) {
            target = new File(dir + base + " (" + i + ")" + extension);
        }
        return target.getAbsolutePath();
    }

    /** MediaStore's bucket id for a folder: the hash of its lower-cased path. */
    public static int getAlbumId(String albumPath) {
        String path = albumPath.endsWith(File.separator) ? albumPath.substring(0, albumPath.length() - 1) : albumPath;
        return path.toLowerCase(Locale.ROOT).hashCode();
    }

    /** The name of the file's folder, or null. */
    public static String getFolderName(String path) {
        File parent = path == null ? null : new File(path).getParentFile();
        return parent == null ? null : parent.getName();
    }

    /** Where downloaded subtitles are kept. */
    public static String getSubtitleFolder() {
        return new File(Environment.getExternalStorageDirectory(), "Subtitles").getAbsolutePath();
    }

    /** The JSON list of images an earlier version cached (read once by ImageCacheReader). */
    public static String getImageCachePath() {
        return new File(AppContextHolder.getInstance().getContext().getFilesDir(), "image_cache.json").getAbsolutePath();
    }
}
