package app.gallery.group;

import com.prisario.gallery.entity.ImageEntity;

import java.util.List;

/**
 * What an album view loads in the background: its images and the folder state read with them.
 */
public class LoadResult {
    public List<ImageEntity> gridImages;
    public List<ImageEntity> dateImages;
    public int state;
}
