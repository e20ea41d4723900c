package storage;

import java.io.File;

import files.FileEntry;

/**
 * Renames a file inside its folder.
 */
public class FileRenamer {

    /**
     * Returns 0 when renamed (the entry then holds the new name and path), -1 when the new name is
     * taken, -2 when the rename failed.
     */
    public static int rename(FileEntry entry, String newName) {
        File file = new File(entry.path);
        File target = new File(file.getParentFile(), newName);
        if (target.exists()) {
            return -1;
        }
        if (!file.renameTo(target)) {
            return -2;
        }
        entry.name = newName;
        entry.path = target.getPath();
        return 0;
    }
}
