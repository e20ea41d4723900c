package com.prisario.gallery.activity;

/**
 * Marks the gallery's home screen. This app opens the gallery from the vault and has no such
 * screen, so nothing implements it (ImageActions' check for it is always false).
 */
public interface MainActivity {
}
