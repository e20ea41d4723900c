package com.prisario.gallery.entity;

/**
 * One search word typed into a SpannableEditText.
 */
public class SearchKey {
    private final String key;

    public SearchKey(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
