package app.gallery.group;

/**
 * Marks a vault page whose sort dialog works on the page's own images (scope 0) rather than on
 * its albums (scope 1).
 */
public interface AppPreferences {
}
