package file.storage;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;

import file.operation.OperationRunner;

/**
 * File work on the removable volume through the granted document tree (AppStorageConfig).
 */
public class StorageFileUtils {

    /**
     * The document URI of a path on the first removable volume, or null without a tree grant or
     * for a path elsewhere.
     */
    public static String getDocumentUri(Context context, String path) {
        String tree = AppStorageConfig.get().getTreeUri();
        String root = StorageVolumes.getFirstVolumeRoot(context);
        if (TextUtils.isEmpty(tree) || root == null || path == null || !path.startsWith(root)) {
            return null;
        }
        Uri treeUri = Uri.parse(tree);
        String treeId = DocumentsContract.getTreeDocumentId(treeUri);
        String volume = treeId.substring(0, treeId.indexOf(':') + 1);
        String relative = path.substring(root.length());
        while (relative.startsWith("/")) relative = relative.substring(1);
        return DocumentsContract.buildDocumentUriUsingTree(treeUri, volume + relative).toString();
    }

    public static boolean deleteFile(Context context, String path, OperationRunner runner) {
        if (OperationRunner.isAborted(runner)) return false;
        try {
            String uri = getDocumentUri(context, path);
            return uri != null && DocumentsContract.deleteDocument(context.getContentResolver(), Uri.parse(uri));
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Creates the folder and any missing parents; true when it exists afterwards.
     */
    public static boolean createDirectory(Context context, String path) {
        File dir = new File(path);
        if (dir.exists()) return true;
        if (dir.getParent() == null || !createDirectory(context, dir.getParent())) return false;
        try {
            String parent = getDocumentUri(context, dir.getParent());
            if (parent == null) return false;
            DocumentsContract.createDocument(context.getContentResolver(), Uri.parse(parent),
                    DocumentsContract.Document.MIME_TYPE_DIR, dir.getName());
        } catch (Exception e) {
            return false;
        }
        return dir.exists();
    }

    /**
     * Copies source to a new document at target (deleting the source after a full copy when move
     * is set). Returns the target path, or null on failure or cancel.
     */
    public static String copyFile(Context context, File source, File target, boolean move, OperationRunner runner) {
        ContentResolver resolver = context.getContentResolver();
        try {
            if (!createDirectory(context, target.getParent())) return null;
            String parent = getDocumentUri(context, target.getParent());
            if (parent == null) return null;
            Uri created = DocumentsContract.createDocument(resolver, Uri.parse(parent), "application/octet-stream", target.getName());
            if (created == null) return null;
            try (InputStream in = new FileInputStream(source); OutputStream out = resolver.openOutputStream(created)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    if (OperationRunner.isAborted(runner)) {
                        out.close();
                        DocumentsContract.deleteDocument(resolver, created);
                        return null;
                    }
                    out.write(buffer, 0, read);
                }
            }
            if (move && !source.delete()) {
                deleteFile(context, source.getAbsolutePath(), null);
            }
            return target.getAbsolutePath();
        } catch (Exception e) {
            return null;
        }
    }
}
