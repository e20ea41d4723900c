package event;

/**
 * Posted when gallery data changed and lists should reload.
 */
public class DataUpdateEvent {
}
