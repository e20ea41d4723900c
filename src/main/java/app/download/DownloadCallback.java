package app.download;

/**
 * Progress of one multi-file download, identified by its key. Calls arrive on the main thread.
 */
public interface DownloadCallback {
    int RESULT_SUCCESS = 0;
    int RESULT_FAILED = 1;
    int RESULT_APP_TOO_OLD = 2;

    void onDownloadStart(String key);

    /**
     * progress and total are in the same unit (progress * 100 / total is the percentage).
     */
    void onDownloadProgress(String key, long progress, long total);

    /**
     * status: RESULT_SUCCESS, RESULT_FAILED, or RESULT_APP_TOO_OLD when the server refuses this
     * app version.
     */
    void onDownloadResult(String key, int status);
}
