package editor.model;

import com.prisario.gallery.module.edit.PhotoEditSaveDelegate;

/**
 * What the photo editor works on: the source file, the folder for the result and who is told
 * about the edit and saves it.
 */
public class EditorParams {
    private String sourcePath;
    private String outputDir;
    private PhotoEditSaveDelegate editListener;
    private PhotoEditSaveDelegate saveDelegate;

    public EditorParams setSourcePath(String sourcePath) {
        this.sourcePath = sourcePath;
        return this;
    }

    public EditorParams setOutputDir(String outputDir) {
        this.outputDir = outputDir;
        return this;
    }

    public EditorParams setEditListener(PhotoEditSaveDelegate editListener) {
        this.editListener = editListener;
        return this;
    }

    public EditorParams setSaveDelegate(PhotoEditSaveDelegate saveDelegate) {
        this.saveDelegate = saveDelegate;
        return this;
    }

    public String getSourcePath() {
        return sourcePath;
    }
}
