package app.event;

/**
 * Posted when the wallpaper repository has reloaded its items.
 */
public class WallpaperUpdatedEvent {
}
