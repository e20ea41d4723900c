package event;

/**
 * A command for the browser screen (see WebBrowserActivity.onEvent) with its data.
 */
public class CommandEvent {
    private final int command;
    private final Object data;

    public CommandEvent(int command, Object data) {
        this.command = command;
        this.data = data;
    }

    public int getCommand() {
        return command;
    }

    public Object getData() {
        return data;
    }
}
