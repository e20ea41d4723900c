package event;

/**
 * Posted when the date view's layout settings changed.
 */
public class DateViewChangeEvent {
}
