package event;

import download.FileEntry;

/**
 * A finished file was added to the download list.
 */
public class DownloadAddedEvent {
    public final FileEntry entry;

    public DownloadAddedEvent(FileEntry entry) {
        this.entry = entry;
    }
}
