package app.download;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

/**
 * Everything one download needs: the key it is reported under, the files (URLs) and how to place
 * and fetch them, where to run and whom to tell. Built with the chained setters.
 */
public class DownloadRequest {
    String path;
    PathConverter pathConverter;
    UrlConverter urlConverter;
    Executor executor;
    DownloadCallback callback;
    boolean async;
    int timeoutSeconds = 30;
    final List<String> urls = new ArrayList<>();

    /**
     * The key of this download (callbacks and Downloader.getState use it).
     */
    public DownloadRequest setPath(String path) {
        this.path = path;
        return this;
    }

    public DownloadRequest setPathConverter(PathConverter pathConverter) {
        this.pathConverter = pathConverter;
        return this;
    }

    public DownloadRequest setUrlConverter(UrlConverter urlConverter) {
        this.urlConverter = urlConverter;
        return this;
    }

    public DownloadRequest setExecutor(Executor executor) {
        this.executor = executor;
        return this;
    }

    public DownloadRequest setCallback(DownloadCallback callback) {
        this.callback = callback;
        return this;
    }

    public DownloadRequest setAsync(boolean async) {
        this.async = async;
        return this;
    }

    /**
     * Connect and read timeout per file: the configured seconds when above 0, otherwise the
     * default.
     */
    public DownloadRequest setTimeout(int defaultSeconds, int configuredSeconds) {
        this.timeoutSeconds = configuredSeconds > 0 ? configuredSeconds : defaultSeconds;
        return this;
    }

    public DownloadRequest setUrls(List<String> urls) {
        this.urls.clear();
        if (urls != null) {
            this.urls.addAll(urls);
        }
        return this;
    }
}
