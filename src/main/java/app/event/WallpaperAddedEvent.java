package app.event;

/**
 * Posted when wallpapers were added to the local repository.
 */
public class WallpaperAddedEvent {
}
