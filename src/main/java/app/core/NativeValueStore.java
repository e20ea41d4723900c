package app.core;

import com.prisario.jni.DataWrapper;

import util.AppContextHolder;

/**
 * 通过 jni 读取值
 */
public class NativeValueStore {
    /**
     * One wrapper per process; lookups always use the application context from AppContextHolder.
     */
    private final DataWrapper wrapper;
    private static volatile NativeValueStore instance;

    private NativeValueStore() {
        wrapper = new DataWrapper();
    }

    /**
     * Double-checked locking; the volatile field keeps a half-built instance from being seen.
     */
    public static NativeValueStore getInstance() {
        if (instance == null) {
            synchronized (NativeValueStore.class) {
                if (instance == null) {
                    instance = new NativeValueStore();
                }
            }
        }
        return instance;
    }

    public String lookup(String key) {
        return wrapper.getValue(AppContextHolder.getInstance().getContext(), key);
    }
}
