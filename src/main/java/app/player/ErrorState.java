/*
 * Holds the what and extra codes of a player error, plus whether playback was running when the
 * error occurred. create fills all three fields at once. In this class, isPlayingWhenError has no
 * getter and is read only by toString.
 */
package app.player;

public class ErrorState {
    private boolean isPlayingWhenError;
    private int what;
    private int extra;

    public static ErrorState create(boolean playingState, int what, int extra) {
        ErrorState errorState = new ErrorState();
        errorState.setPlayingWhenError(playingState);
        errorState.setWhat(what);
        errorState.setExtra(extra);
        return errorState;
    }

    public int getExtra() {
        return extra;
    }

    public int getWhat() {
        return what;
    }

    public void setExtra(int extra) {
        this.extra = extra;
    }

    public void setPlayingWhenError(boolean playing) {
        isPlayingWhenError = playing;
    }

    public void setWhat(int what) {
        this.what = what;
    }

    @Override
    public String toString() {
        return "ErrorState{" +
                "isPlayingWhenError=" + isPlayingWhenError +
                ", what=" + what +
                ", extra=" + extra +
                '}';
    }
}
