package document;

import android.net.Uri;

import java.io.File;

/**
 * A file reached through the storage framework: its uri, whether it exists, deletion.
 */
public class StorageDocument {
    private final File file;
    private final Uri uri;

    public StorageDocument(File file, Uri uri) {
        this.file = file;
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }

    public boolean exists() {
        return file.exists();
    }

    public boolean delete() {
        return file.delete();
    }
}
