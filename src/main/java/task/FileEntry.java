package task;

/**
 * What a download notification shows of a download. status: the download's state (2 loading,
 * 3 paused, 4 failed, 5 finished).
 */
public class FileEntry {
    public String id;
    public String name;
    public int status;
    /**
     * Share done, 0 to 1.
     */
    public float progress;
    public long downloadedBytes;
    public long totalBytes;
    /**
     * Bytes per second.
     */
    public long speed;
}
