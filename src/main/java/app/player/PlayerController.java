package app.player;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.prisario.gallery.entity.ImageEntity;

import java.util.ArrayList;
import java.util.List;

import app.playback.PlayStatus;

/**
 * The one video player of the gallery: the play list, the current video and the player state
 * (0 idle, 1 preparing, 2 prepared). The video screen (VideoPlayActivity) shows the current video
 * through its surface (setDisplayTarget); play/pause/resume drive the controller's own MediaPlayer.
 */
public class PlayerController {
    private static final PlayerController INSTANCE = new PlayerController();

    private final List<ImageEntity> playList = new ArrayList<>();
    private final MediaPlayerWrapper player;
    private DisplayTarget displayTarget = SurfaceDisplay.createNone();
    private ImageEntity currentEntity;
    private int startPosition;
    private int state;

    private PlayerController() {
        Handler handler = new Handler(Looper.getMainLooper(), msg -> {
            // 4 completed, 6 error: the player is dropped; 2 (buffering) needs nothing here.
            if (msg.what == 4 || msg.what == 6) {
                PlayerController.this.player.release();
            }
            return true;
        });
        player = new MediaPlayerWrapper(handler, this);
    }

    public static PlayerController getInstance() {
        return INSTANCE;
    }

    public int getState() {
        return state;
    }

    void setState(int state) {
        this.state = state;
    }

    public PlayStatus getPlayState() {
        return new PlayStatus(state);
    }

    DisplayTarget getDisplayTarget() {
        return displayTarget;
    }

    float getPlaybackSpeed() {
        return 1f;
    }

    float getLeftVolume() {
        return 1f;
    }

    float getRightVolume() {
        return 1f;
    }

    public ImageEntity getPlayingEntity() {
        return currentEntity;
    }

    public ImageEntity getCurrentEntity() {
        return currentEntity;
    }

    /** Makes entity (one of list) the current video, to be started at position (ms). */
    public void setPlayList(List<ImageEntity> list, ImageEntity entity, int position) {
        player.release();
        playList.clear();
        if (list != null) {
            playList.addAll(list);
        }
        currentEntity = entity;
        startPosition = position;
    }

    /** Plays entity alone; the page view it was shown in is not used as output. */
    public void play(View pageView, ImageEntity entity, int position) {
        List<ImageEntity> list = new ArrayList<>();
        list.add(entity);
        setPlayList(list, entity, position);
    }

    /** Starts (preparing first if needed) the current video. */
    public void play() {
        if (currentEntity == null) {
            return;
        }
        if (state != 2 && player.load(currentEntity)) {
            player.seekTo(startPosition);
        }
        player.resume();
    }

    public void resume() {
        if (state == 2) {
            player.resume();
        }
    }

    public void pause() {
        if (state == 2) {
            player.pause();
        }
    }

    public boolean isPlaying() {
        return player.isPlaying();
    }

    /** The output of the video (the video screen's surface); a running player takes it at once. */
    public void setDisplayTarget(DisplayTarget target) {
        displayTarget = target;
        player.applySurface();
    }

    /** Takes over changed fields (e.g. a new subtitle) of the entity being played. */
    public void updateEntity(ImageEntity entity) {
        if (currentEntity != null && currentEntity.equals(entity)) {
            currentEntity.setSubtitle(entity.getSubtitle());
        }
        int index = playList.indexOf(entity);
        if (index >= 0) {
            playList.get(index).setSubtitle(entity.getSubtitle());
        }
    }
}
