package com.prisario.gallery.module.video.subtitle.download;

import com.lb.country.Language;
import com.prisario.gallery.entity.ImageEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * One subtitle search: the video, the wanted languages, the search name and the user agent sent
 * to the subtitle service.
 */
public class SubtitleRequest {
    private ImageEntity entity;
    private List<Language> languages = new ArrayList<>();
    private String name;
    private String userAgent;

    public SubtitleRequest setImage(ImageEntity entity) {
        this.entity = entity;
        return this;
    }

    public SubtitleRequest setLanguages(List<Language> languages) {
        this.languages = languages == null ? new ArrayList<Language>() : new ArrayList<>(languages);
        return this;
    }

    public SubtitleRequest setName(String name) {
        this.name = name;
        return this;
    }

    public SubtitleRequest setUserAgent(String userAgent) {
        this.userAgent = userAgent;
        return this;
    }

    public ImageEntity getEntity() {
        return entity;
    }

    public List<Language> getLanguages() {
        return languages;
    }

    public String getName() {
        return name;
    }

    public String getUserAgent() {
        return userAgent;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof SubtitleRequest)) {
            return false;
        }
        SubtitleRequest other = (SubtitleRequest) o;
        return entity == other.entity && Objects.equals(name, other.name)
                && Objects.equals(languages, other.languages) && Objects.equals(userAgent, other.userAgent);
    }

    @Override
    public int hashCode() {
        return Objects.hash(System.identityHashCode(entity), name, languages, userAgent);
    }
}
