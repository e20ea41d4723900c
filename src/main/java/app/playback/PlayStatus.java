package app.playback;

/**
 * The player's state: mode 0 idle, 1 preparing, 2 prepared (playing or paused).
 */
public class PlayStatus {
    private final int mode;

    public PlayStatus(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }
}
