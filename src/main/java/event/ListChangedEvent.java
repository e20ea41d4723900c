package event;

/**
 * Posted by MediaLoader while and after it loads (the photo lists changed).
 */
public class ListChangedEvent {
}
