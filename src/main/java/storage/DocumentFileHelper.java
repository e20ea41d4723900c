package storage;

import android.net.Uri;

import java.io.File;

import document.StorageDocument;

/**
 * Finds the document of a file in a download folder. The browser's folder is written with direct
 * file access (its tree uri is empty), so a document is the file with its file uri.
 */
public class DocumentFileHelper {

    public static StorageDocument getDocumentFile(File file, String folderPath, String folderUri) {
        return new StorageDocument(file, Uri.fromFile(file));
    }

    public static StorageDocument findDocumentFile(File file, boolean directory, String folderPath, String folderUri, String mimeType) {
        return getDocumentFile(file, folderPath, folderUri);
    }
}
