package task;

/**
 * What a download notification shows of a download. status: 2 downloading, 3 finished, 4 failed.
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
