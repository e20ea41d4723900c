package com.prisario.gallery.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * Images shown under one title, e.g. one day in the date view.
 */
public class ImageGroupEntity {
    private String title;
    private final List<ImageEntity> images = new ArrayList<>();

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<ImageEntity> getImages() {
        return images;
    }
}
