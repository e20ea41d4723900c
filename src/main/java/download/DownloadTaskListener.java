package download;

/**
 * Told by the download engine when a download needs the storage permission first.
 */
public interface DownloadTaskListener {
    void onPermissionRequired();
}
