package com.prisario.gallery.module.video.subtitle.entity;

import java.io.File;

/**
 * A subtitle file found on disk or in MediaStore (id 0 when not from MediaStore). Equal by path.
 */
public class FolderFile {
    private final String path;
    private long id;

    public FolderFile(String path) {
        this.path = path;
    }

    public FolderFile(File file) {
        this(file.getAbsolutePath());
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return new File(path).getName();
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof FolderFile && path.equals(((FolderFile) o).path);
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }
}
