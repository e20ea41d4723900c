package files;

import java.io.File;

/**
 * A file shown in a list: its name and full path.
 */
public class FileEntry {
    public String name;
    public String path;

    public FileEntry(String path) {
        this.path = path;
        this.name = new File(path).getName();
    }
}
