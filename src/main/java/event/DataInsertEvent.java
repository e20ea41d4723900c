package event;

import com.prisario.gallery.entity.ImageEntity;

import java.util.List;

/**
 * New items were created (e.g. saved by the editor): the previews insert them.
 */
public class DataInsertEvent {
    private final List<ImageEntity> pics;

    public DataInsertEvent(List<ImageEntity> pics) {
        this.pics = pics;
    }

    public List<ImageEntity> getPics() {
        return pics;
    }
}
