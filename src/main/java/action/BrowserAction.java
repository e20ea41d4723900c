package action;

import event.CommandEvent;

/**
 * Something another screen asks the browser to do; Router hands it over as a CommandEvent.
 */
public abstract class BrowserAction {

    public abstract CommandEvent toEvent();
}
