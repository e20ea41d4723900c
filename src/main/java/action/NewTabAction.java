package action;

import event.CommandEvent;

/**
 * Opens a url in a new tab of the browser's current mode.
 */
public class NewTabAction extends BrowserAction {
    private final String url;

    public NewTabAction(String url) {
        this.url = url;
    }

    @Override
    public CommandEvent toEvent() {
        return new CommandEvent(1201, url);
    }
}
