package files;

import java.io.File;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * File list helpers of the offline page screen.
 */
public class FileManager {
    private static final FileManager instance = new FileManager();

    public static FileManager getInstance() {
        return instance;
    }

    /**
     * "fileName" sorts by name, "totalSize" largest first, "type" by extension, anything else
     * ("date") newest first.
     */
    public Comparator<File> getSorter(String key) {
        switch (key) {
            case "fileName":
                return (a, b) -> a.getName().compareToIgnoreCase(b.getName());
            case "totalSize":
                return (a, b) -> Long.compare(b.length(), a.length());
            case "type":
                return (a, b) -> extension(a).compareTo(extension(b));
            default:
                return (a, b) -> Long.compare(b.lastModified(), a.lastModified());
        }
    }

    private static String extension(File file) {
        int dot = file.getName().lastIndexOf('.');
        return dot < 0 ? "" : file.getName().substring(dot + 1).toLowerCase(Locale.US);
    }

    public void deleteFiles(List<File> files) {
        for (File file : files) {
            file.delete();
        }
    }
}
