package event;

import com.prisario.gallery.entity.ImageEntity;

/**
 * An item was added by an edit or export.
 */
public class EditInsertEvent {
    private final ImageEntity entity;

    private EditInsertEvent(ImageEntity entity) {
        this.entity = entity;
    }

    public static EditInsertEvent create(ImageEntity entity) {
        return new EditInsertEvent(entity);
    }

    public ImageEntity getEntity() {
        return entity;
    }
}
