package download;

import com.lzy.okserver.model.ProgressExtra1;

/**
 * A download record. state: 0 none, 1 waiting, 2 loading, 3 paused, 4 error, 5 finished.
 */
public class FileEntry {
    public String taskKey;
    public String taskName;
    public String url;
    public String folder;
    public String fileName;
    public String filePath;
    public long totalSize = -1;
    public long currentSize;
    /**
     * Share done, 0 to 1.
     */
    public float progress;
    /**
     * Bytes per second while loading.
     */
    public long speed;
    public int state;
    public long createTime;
    public ProgressExtra1 extra;
}
