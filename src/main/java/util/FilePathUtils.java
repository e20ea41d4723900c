package util;

import java.io.File;

public class FilePathUtils {

    /** The file name without its last extension: "/a/b.c.mp4" gives "b.c". */
    public static String getNameWithoutExtension(String path) {
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }
}
