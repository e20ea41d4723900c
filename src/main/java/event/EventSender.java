package event;

/**
 * Posted when the vault album column count changed.
 */
public class EventSender {
}
