package skin;

import theme.ColorTheme;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells the registered listeners that another colour theme was applied.
 */
public class ThemeChangeDispatcher {
    private static final ThemeChangeDispatcher instance = new ThemeChangeDispatcher();
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    public static ThemeChangeDispatcher getInstance() {
        return instance;
    }

    public void addListener(Listener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    public void dispatchThemeChanged(ColorTheme theme) {
        for (Listener listener : listeners) {
            listener.onThemeChanged(theme);
        }
    }

    public interface Listener {
        void onThemeChanged(ColorTheme theme);
    }
}
