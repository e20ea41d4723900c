package util;

import java.io.File;
import java.io.IOException;

/**
 * Path and file helpers.
 */
public class FileUtils {

    /** Deletes a file, or a folder with everything in it. True when nothing is left. */
    public static boolean delete(File file) {
        if (file == null || !file.exists()) {
            return true;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }

    /** Deletes the file at path; a folder's contents too when recursive (else only an empty one). */
    public static boolean deleteFile(String path, boolean recursive) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        return recursive ? delete(file) : !file.exists() || file.delete();
    }

    /**
     * Makes sure path exists: its parent folders and then the path itself, as a folder when
     * isDirectory, else as an empty file. True when it exists afterwards.
     */
    public static boolean prepareFile(String path, boolean isDirectory) {
        File file = new File(path);
        if (file.exists()) {
            return true;
        }
        if (isDirectory) {
            return file.mkdirs();
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try {
            return file.createNewFile();
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * App-private folders of other apps (Android/data, Android/obb): no document access can be
     * asked for them.
     */
    public static boolean isRestricted(String path) {
        return path != null && (path.contains("/Android/data/") || path.contains("/Android/obb/"));
    }

    /** The last path segment, extension included ("a/b/c.jpg" -> "c.jpg"). */
    public static String getFileName(String path) {
        if (path == null) {
            return "";
        }
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /** The file name without its extension ("a/b/c.jpg" -> "c"). */
    public static String getName(String path) {
        String name = getFileName(path);
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /** The extension of the file name, with its dot when withDot (".jpg"), "" when there is none. */
    public static String getExtension(String path, boolean withDot) {
        String name = getFileName(path);
        int dot = name.lastIndexOf('.');
        if (dot <= 0) {
            return "";
        }
        return name.substring(withDot ? dot : dot + 1);
    }
}
