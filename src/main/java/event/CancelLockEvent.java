package event;

/**
 * Posted when a pending vault unlock is given up (the privacy screens close).
 */
public class CancelLockEvent {
}
