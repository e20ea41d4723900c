package action;

import event.CommandEvent;

/**
 * Opens a url in the browser with the configured command (107: the current tab).
 */
public class OpenFileAction extends BrowserAction {
    private String url;
    private int command;

    public void configure(String url, int command) {
        this.url = url;
        this.command = command;
    }

    @Override
    public CommandEvent toEvent() {
        return new CommandEvent(command, url);
    }
}
