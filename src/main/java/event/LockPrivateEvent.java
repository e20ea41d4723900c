package event;

/**
 * Posted when the vault locks again (the privacy screens close).
 */
public class LockPrivateEvent {
}
