package bus;

import org.greenrobot.eventbus.EventBus;

/**
 * The app's event bus: the default greenrobot EventBus, shared with EventDispatcher.
 */
public class EventBusHolder {

    public static EventBus getInstance() {
        return EventBus.getDefault();
    }
}
