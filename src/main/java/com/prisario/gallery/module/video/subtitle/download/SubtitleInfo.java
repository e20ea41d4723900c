package com.prisario.gallery.module.video.subtitle.download;

import java.util.Objects;

/**
 * One search result: the movie title, the subtitle file name, its language, size in bytes and
 * the link it is downloaded from.
 */
public class SubtitleInfo {
    private final String title;
    private final String name;
    private final String language;
    private final long size;
    private final String downloadUrl;

    public SubtitleInfo(String title, String name, String language, long size, String downloadUrl) {
        this.title = title;
        this.name = name;
        this.language = language;
        this.size = size;
        this.downloadUrl = downloadUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getName() {
        return name;
    }

    public String getLanguage() {
        return language;
    }

    public long getSize() {
        return size;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof SubtitleInfo)) {
            return false;
        }
        SubtitleInfo other = (SubtitleInfo) o;
        return Objects.equals(downloadUrl, other.downloadUrl) && Objects.equals(name, other.name);
    }

    @Override
    public int hashCode() {
        return Objects.hash(downloadUrl, name);
    }
}
