/*
 * Owns a single MediaPlayer that is rebuilt for each item. load cancels a pending play-next task,
 * releases the old player, creates a new one and prepares it synchronously, copying duration and
 * video size onto the entity. Playback state lives in the PlayerController: load sets 1 while
 * preparing and 2 once prepared, which isPreparing and isPaused read, and release sets 0. Player
 * callbacks are not handled here but are posted to the Handler as messages 2, 4 and 6. Volume,
 * speed and surface are read from the controller each time they are applied.
 */
package app.player;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Build;
import android.os.Handler;

import com.prisario.gallery.entity.ImageEntity;

import task.BackgroundTask;

public class MediaPlayerWrapper implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnBufferingUpdateListener {

    private final PlayerController controller;
    private final Handler handler;
    private MediaPlayer mediaPlayer;
    private ImageEntity currentEntity;


    public MediaPlayerWrapper(Handler handler, PlayerController controller) {
        this.handler = handler;
        this.controller = controller;
    }

    /**
     * The controller's current volume and display target are applied right away, so a rebuilt
     * player inherits them.
     */
    private void createPlayer() {
        synchronized (this) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            applyVolume();
            applySurface();
        }
    }

    /**
     * These getters return 0 when there is no player, or when the player throws, for example in an
     * invalid state.
     */
    int getPosition() {
        if (mediaPlayer != null) {
            try {
                return mediaPlayer.getCurrentPosition();
            } catch (Exception ignored) {
            }
        }
        return 0;
    }

    int getVideoHeight() {
        if (mediaPlayer != null) {
            try {
                return mediaPlayer.getVideoHeight();
            } catch (Exception ignored) {
            }
        }
        return 0;
    }

    int getVideoWidth() {
        if (mediaPlayer != null) {
            try {
                return mediaPlayer.getVideoWidth();
            } catch (Exception ignored) {
            }
        }
        return 0;
    }

    boolean isPlaying() {
        try {
            return mediaPlayer != null && mediaPlayer.isPlaying();
        } catch (Exception ignored) {
            return false;
        }
    }

    /**
     * load sets state 2 after a successful prepare, so a freshly loaded item counts as paused
     * until something else changes the state.
     */
    public boolean isPaused() {
        return controller.getState() == 2;
    }

    public boolean isPreparing() {
        return controller.getState() == 1;
    }

    void pause() {
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
    }

    void resume() {
        if (mediaPlayer != null) {
            mediaPlayer.start();
            // Speed is reapplied after start because applyPlaybackSpeed acts only while the player
            // is playing.
            applyPlaybackSpeed();
        }
    }

    /**
     * The paused flag is captured before the state is reset to 0, because the display is detached
     * only for a player that reached state 2. Listeners are cleared first so the old player posts
     * no further messages. release and nulling run in finally, even if detaching throws. With no
     * player, the call still resets the state and the entity.
     */
    public synchronized void release() {
        boolean prepared = isPaused();
        controller.setState(0);
        currentEntity = null;
        if (mediaPlayer == null) {
            return;
        }
        try {
            mediaPlayer.setOnCompletionListener(null);
            mediaPlayer.setOnErrorListener(null);
            mediaPlayer.setOnBufferingUpdateListener(null);
            DisplayTarget display = controller.getDisplayTarget();
            if (display != null && prepared) {
                display.detach(mediaPlayer);
            }
        } catch (Exception ignored) {

        } finally {
            try {
                mediaPlayer.release();
            } catch (Exception ignored) {

            }
            mediaPlayer = null;
        }
    }

    public void stop() {
        release();
    }

    void seekTo(int position) {
        if (mediaPlayer != null) {
            // On API 26 and above, SEEK_CLOSEST seeks to the exact position. The older overload
            // may land on a nearby sync frame.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mediaPlayer.seekTo(position, MediaPlayer.SEEK_CLOSEST);
            } else {
                mediaPlayer.seekTo(position);
            }
        }
    }

    /**
     * Returns true only if prepare and the metadata reads all succeed, because any exception calls
     * release, which sets the state to 0. prepare is synchronous, so this call blocks its thread.
     * Listeners are attached only after prepare succeeds.
     */
    public  boolean load(ImageEntity entity) {
        BackgroundTask.cancel("TAG_PLAY_NEXT");
        release();
        this.currentEntity = entity;
        createPlayer();
        try {
            controller.setState(1);
            mediaPlayer.setDataSource(currentEntity.getPath());
            mediaPlayer.prepare();
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setOnBufferingUpdateListener(this);
            int duration = mediaPlayer.getDuration();
            // A duration or size of 0 or less leaves the entity's existing value untouched.
            if (duration > 0) {
                entity.setDuration(duration);
            }
            int videoWidth = mediaPlayer.getVideoWidth();
            if (videoWidth > 0) {
                entity.setWidth(videoWidth);
            }
            int videoHeight = mediaPlayer.getVideoHeight();
            if (videoHeight > 0) {
                entity.setHeight(videoHeight);
            }
            controller.setState(2);
        } catch (Exception e) {
            release();
        }
        return isPaused();
    }

    void applySurface() {
        DisplayTarget display = controller.getDisplayTarget();
        if (display != null && mediaPlayer != null) {
            display.attach(mediaPlayer);
        }
    }

    /**
     * Runs only on API 23 and above, with a positive speed, while playing. New params are set only
     * when the speed differs. Example: 1.5 requested while playing at 1.0 gets applied, and 0 is
     * ignored.
     */
    void applyPlaybackSpeed() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            float speed = controller.getPlaybackSpeed();
            if (speed > 0 && (isPlaying() && mediaPlayer != null && currentEntity != null)) {
                PlaybackParams playbackParam = mediaPlayer.getPlaybackParams();
                if (playbackParam.getSpeed() != speed) {
                    playbackParam.setSpeed(speed);
                    mediaPlayer.setPlaybackParams(playbackParam);
                }
            }
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        if (handler != null) {
            // The buffering percentage travels in arg1 of message 2.
            handler.obtainMessage(2, percent, 0).sendToTarget();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (handler != null) {
            // Completion is reported as empty message 4.
            handler.sendEmptyMessage(4);
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        if (handler != null) {
            // Error codes travel as what in arg1 and extra in arg2 of message 6.
            handler.obtainMessage(6, what, extra).sendToTarget();
        }
        // Returning true marks the error as handled, so MediaPlayer does not follow it with
        // onCompletion.
        return true;
    }

    void applyVolume() {
        // Shares this object's lock with createPlayer, so volume is never applied to a half-built
        // player.
        synchronized (this) {
            if (mediaPlayer != null) {
                mediaPlayer.setVolume(controller.getLeftVolume(), controller.getRightVolume());
            }
        }
    }
}
