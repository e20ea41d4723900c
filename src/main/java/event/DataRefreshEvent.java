package event;

/**
 * Posted when a preview ran out of images, so the lists behind it reload.
 */
public class DataRefreshEvent {
}
