package util;

import java.util.concurrent.CopyOnWriteArraySet;
import java.util.function.Consumer;

/**
 * Registered listeners; a listener may unregister itself while being notified.
 */
public class ListenerSet<T> {
    private final CopyOnWriteArraySet<T> listeners = new CopyOnWriteArraySet<>();

    public void register(T listener) {
        listeners.add(listener);
    }

    public void unregister(T listener) {
        listeners.remove(listener);
    }

    public void forEach(Consumer<T> action) {
        for (T listener : listeners) {
            action.accept(listener);
        }
    }
}
