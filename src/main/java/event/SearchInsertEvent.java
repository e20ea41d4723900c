package event;

import android.content.Intent;

import com.prisario.gallery.entity.ImageEntity;

/**
 * A search result was opened: the preview jumps to it and takes over the intent.
 */
public class SearchInsertEvent {
    private final ImageEntity imageEntity;
    private final Intent intent;

    public SearchInsertEvent(ImageEntity imageEntity, Intent intent) {
        this.imageEntity = imageEntity;
        this.intent = intent;
    }

    public ImageEntity getImageEntity() {
        return imageEntity;
    }

    public Intent getIntent() {
        return intent;
    }
}
