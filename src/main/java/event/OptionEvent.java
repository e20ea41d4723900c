package event;

/**
 * Posted when a view option (columns, view mode) changed.
 */
public class OptionEvent {
}
