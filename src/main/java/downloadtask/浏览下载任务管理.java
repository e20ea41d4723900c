package downloadtask;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Where the browser's downloads go: the public Download folder, written directly as files.
 */
public class 浏览下载任务管理 {
    private static final 浏览下载任务管理 instance = new 浏览下载任务管理();

    /**
     * True when the folder is written with plain file access, false for a document tree.
     */
    public boolean directFileAccess = true;

    public static 浏览下载任务管理 getInstance() {
        return instance;
    }

    public String getDownloadPath() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath();
    }

    /**
     * Content uri of the folder's document tree; empty with direct file access.
     */
    public String getDownloadUri() {
        return "";
    }

    /**
     * Copies a file; with deleteSource the source is removed after a good copy.
     */
    public boolean copyFile(String sourcePath, String targetPath, boolean deleteSource) {
        try (InputStream in = new FileInputStream(sourcePath); OutputStream out = new FileOutputStream(targetPath)) {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        } catch (IOException e) {
            return false;
        }
        return !deleteSource || new File(sourcePath).delete();
    }
}
