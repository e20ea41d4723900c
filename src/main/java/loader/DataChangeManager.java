package loader;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the screens (as Runnables) that reload their data while their views exist.
 */
public class DataChangeManager {
    private static final DataChangeManager INSTANCE = new DataChangeManager();
    private final List<Runnable> listeners = new ArrayList<>();

    public static DataChangeManager getInstance() {
        return INSTANCE;
    }

    public synchronized void register(Runnable listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void unregister(Runnable listener) {
        listeners.remove(listener);
    }
}
