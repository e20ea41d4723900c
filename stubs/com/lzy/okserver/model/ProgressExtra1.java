// Stand-in for the extra record of the lzy okserver download library (not served): the folder and
// mime type of a download, as the app's own download engine fills it.
package com.lzy.okserver.model;

public class ProgressExtra1 {
    public final String taskKey;
    public String mMimeType;
    public String mFolderAbsolutePath;
    public String mFolderContentUri;

    public ProgressExtra1(String taskKey) {
        this.taskKey = taskKey;
    }
}
