package event;

/**
 * Posted when items were hidden, moved between or removed from private albums.
 */
public class PrivacyChangeEvent {
}
