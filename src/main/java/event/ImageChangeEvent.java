package event;

/**
 * Posted when images of an album changed.
 */
public class ImageChangeEvent {
}
