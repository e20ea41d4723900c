/*
 * Callbacks through which a player reports requests, status, errors, completion, buffering and
 * play-state changes.
 */
package app.player;

import app.playback.PlayRequest;
import app.playback.PlayStatus;

public interface PlayerListener {

    // 播放相关的事件和状态

    void onPlayRequest(PlayRequest request);

    void onStatus(PlayStatus status);

    void onError(ErrorState state);

    void onCompleted();

    void onBuffering(boolean isBuffering);

    void onStateChanged(boolean playing);

}
