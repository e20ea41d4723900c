package event;

/**
 * Posted when a sort order changed.
 */
public class SortChangedEvent {

    public static SortChangedEvent create() {
        return new SortChangedEvent();
    }
}
