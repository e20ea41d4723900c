package app.gallery.action;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands large objects (image lists, a selector) from one screen to the next without putting them
 * in an Intent.
 */
public class DataCache {
    private static final Map<String, Object> DATA = new HashMap<>();

    public static synchronized void put(String key, Object value) {
        DATA.put(key, value);
    }

    /** The stored object (null if none); remove drops it from the cache. */
    @SuppressWarnings("unchecked")
    public static synchronized <T> T get(String key, boolean remove) {
        return (T) (remove ? DATA.remove(key) : DATA.get(key));
    }
}
