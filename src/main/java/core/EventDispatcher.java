package core;

import android.graphics.drawable.Drawable;

import theme.ThemeManager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the gallery's file operations (OperationRunner) one after another on a background thread,
 * and gives their progress dialogs the current theme's colours.
 */
public final class EventDispatcher {
    private static final EventDispatcher INSTANCE = new EventDispatcher();

    private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "file-operations");
        thread.setDaemon(true);
        return thread;
    });

    public static EventDispatcher getInstance() {
        return INSTANCE;
    }

    public void submit(Runnable task) {
        executor.execute(task);
    }

    public int getButtonColor() {
        return ThemeManager.getInstance().getColorTheme().getAccentColor();
    }

    public int getTextColor() {
        return ThemeManager.getInstance().getColorTheme().getTextColor();
    }

    /** The progress bar keeps its own drawable. */
    public Drawable getProgressDrawable() {
        return null;
    }
}
