package app.event;

/**
 * Posted when the intruder records (photos) changed.
 */
public class AppListChangedEvent {
}
