package app.event;

/**
 * Posted when the chosen number or pattern lock style changed, so theme lists update.
 */
public class ThemeDataChangedEvent {
}
