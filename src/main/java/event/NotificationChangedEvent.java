package event;

/**
 * Posted when the list of hidden notifications changed.
 */
public class NotificationChangedEvent {
}
