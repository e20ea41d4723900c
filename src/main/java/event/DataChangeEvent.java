package event;

import com.prisario.gallery.entity.ImageEntity;

/**
 * Posted after gallery data changed. The type tells what changed, as the posters use it: 0 files
 * added or exported, 1 favourite, 2 album renamed, 3 image rotated, 4 moved, 5 copied, 6 removed,
 * 7 originals restored, 8 deleted, 10 deleted or moved to the trash.
 */
public class DataChangeEvent {
    public final int type;
    /** The single image a change is about; none of the posters attaches one, so it is null. */
    private final ImageEntity entity;

    private DataChangeEvent(int type, ImageEntity entity) {
        this.type = type;
        this.entity = entity;
    }

    public static DataChangeEvent create(int type) {
        return new DataChangeEvent(type, null);
    }

    public ImageEntity getEntity() {
        return entity;
    }
}
