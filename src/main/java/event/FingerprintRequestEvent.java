package event;

/**
 * Asks the visible lock screen to start listening for a fingerprint.
 */
public class FingerprintRequestEvent {
}
