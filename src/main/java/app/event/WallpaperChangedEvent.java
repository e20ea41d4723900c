package app.event;

/**
 * Posted when the current wallpaper changed or a theme download finished.
 */
public class WallpaperChangedEvent {
}
