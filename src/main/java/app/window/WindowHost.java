package app.window;

/**
 * State queries and mode callback that a {@link WindowFlagController} relies on.
 */
public interface WindowHost {

    boolean isWindowVisible();

    boolean isImmersiveEnabled();

    /**
     * WindowFlagController passes 0 on show, and 4 on hide for bottom gravity.
     */
    void setSystemUiState(int state);
}
