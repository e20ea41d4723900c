package router;

import action.BrowserAction;
import bus.EventBusHolder;

/**
 * Sends actions to the browser screen through the event bus.
 */
public class Router {
    private static final Router instance = new Router();

    public static Router getInstance() {
        return instance;
    }

    public void open(BrowserAction action) {
        EventBusHolder.getInstance().post(action.toEvent());
    }
}
