package event;

/**
 * Posted when an app was opened from the locker (the lock state of the running app may change).
 */
public class AppLaunchEvent {
}
