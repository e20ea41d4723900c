package app.event;

/**
 * Posted when themes or wallpapers were deleted.
 */
public class WallpaperRemovedEvent {
}
