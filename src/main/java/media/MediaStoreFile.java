package media;

import android.content.ContentValues;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;

import util.AppContextHolder;

/**
 * A file in the shared Download folder that is registered with MediaStore.
 */
public class MediaStoreFile {
    private final File file;

    public MediaStoreFile(String path) {
        file = new File(path);
    }

    public File getFile() {
        return file;
    }

    /**
     * Registers the file with MediaStore; returns its content uri, or null on failure.
     */
    public String insert(ContentValues values) {
        Uri uri = AppContextHolder.getInstance().getApplication().getContentResolver()
                .insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values);
        return uri == null ? null : uri.toString();
    }

    public OutputStream getOutputStream() throws FileNotFoundException {
        file.getParentFile().mkdirs();
        return new FileOutputStream(file);
    }
}
