package app.util;

/**
 * Posted when the main screen has started.
 */
public class AppStartEvent {
}
