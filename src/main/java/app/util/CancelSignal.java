package app.util;

/**
 * A one-way cancel flag shared between a runner and its worker. reset() raises it (the runner's
 * cancel calls it); once raised it stays raised.
 */
public class CancelSignal {
    private volatile boolean cancelled;

    public boolean isCancelled() {
        return cancelled;
    }

    public void reset() {
        cancelled = true;
    }
}
