package app.playback;

import com.prisario.gallery.entity.ImageEntity;

/**
 * A request to play one video of the play list from a position (ms).
 */
public class PlayRequest {
    private final ImageEntity entity;
    private final int position;

    public PlayRequest(ImageEntity entity, int position) {
        this.entity = entity;
        this.position = position;
    }

    public ImageEntity getEntity() {
        return entity;
    }

    public int getPosition() {
        return position;
    }
}
