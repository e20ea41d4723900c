package event;

/**
 * Posted when a screen is shown again and the lists behind it should refresh.
 */
public class RefreshEvent {

    public static RefreshEvent create() {
        return new RefreshEvent();
    }
}
