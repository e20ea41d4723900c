package com.prisario.gallery.module.edit;

/**
 * Saves the result of editing one photo next to it (the editor tells it about the edit).
 */
public class PhotoEditSaveDelegate {
    private final String sourcePath;

    public PhotoEditSaveDelegate(String sourcePath) {
        this.sourcePath = sourcePath;
    }
}
