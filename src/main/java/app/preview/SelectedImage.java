/*
 * Lazily created singleton holding one ImageEntity, which any caller of getInstance can set and
 * read.
 */
package app.preview;

import com.prisario.gallery.entity.ImageEntity;

public class SelectedImage {
    private static SelectedImage instance;

    private String path;
    private ImageEntity image;

    public static SelectedImage getInstance() {
        // The instance is created on first access and reused afterwards.
        if (instance == null)
            instance = new SelectedImage();
        return instance;
    }

    private SelectedImage() {
    }

    public String getPath() {
        return path;
    }

    public ImageEntity getImage() {
        return image;
    }

    public void setImage(ImageEntity entity) {
        this.image = entity;
    }
}
