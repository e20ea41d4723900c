package file.storage;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import file.operation.OperationRunner;

/**
 * Direct file access (no document tree): the delete and copy/move routes the operations try first.
 */
public class FileMoveUtils {

    /**
     * Deletes the file directly; true when it is gone afterwards (callers count that as success).
     */
    public static boolean checkAccess(String path, OperationRunner runner) {
        if (OperationRunner.isAborted(runner)) return false;
        File file = new File(path);
        if (!file.exists()) return false;
        return file.delete() || !file.exists();
    }

    /**
     * Copies source over target (which exists already); with move the source is deleted after a
     * full copy. Returns the target path, or null on failure or cancel.
     */
    public static String moveFile(Context context, File source, File target, boolean move, OperationRunner runner) {
        if (move && target.delete() && source.renameTo(target)) {
            return target.getAbsolutePath();
        }
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                if (OperationRunner.isAborted(runner)) {
                    out.close();
                    target.delete();
                    return null;
                }
                out.write(buffer, 0, read);
            }
        } catch (Exception e) {
            target.delete();
            return null;
        }
        target.setLastModified(source.lastModified());
        if (move) {
            source.delete();
        }
        return target.getAbsolutePath();
    }
}
