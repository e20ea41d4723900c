package adapter;

import com.prisario.gallery.activity.PhotoPreviewTrashActivity;
import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.recyclerview.SlidingSelectLayout;

import java.util.ArrayList;
import java.util.List;

import gallery.data.ImageSelection;

/**
 * Grid of the recycle bin: a tap opens the trash preview (in select mode it toggles the item); a
 * long press starts select mode.
 */
public class TrashAdapter extends ImageGridAdapter {

    public TrashAdapter(BaseGalleryActivity activity) {
        super(activity, null);
    }

    public void attach(SlidingSelectLayout slidingLayout, GalleryRecyclerView recyclerView) {
        setup(slidingLayout, recyclerView);
    }

    public void setItems(List<ImageEntity> items) {
        setData(items);
    }

    public List<ImageEntity> getItems() {
        return images;
    }

    public ImageSelection getSelectionHelper() {
        return selection;
    }

    public void startSelection() {
        enterSelectMode();
    }

    public void exitSelection() {
        exitSelectMode();
    }

    public void selectAll(boolean select) {
        selection.setItemsSelected(new ArrayList<>(images), select);
        notifyDataSetChanged();
    }

    @Override
    protected void onImageClick(ImageEntity image) {
        if (selection.isSelectMode()) {
            super.onImageClick(image);
        } else {
            PhotoPreviewTrashActivity.startPreview((BaseGalleryActivity) activity, images, images.indexOf(image));
        }
    }

    /** In select mode a long press opens the preview whose pages toggle the selection. */
    @Override
    protected void onImageLongClick(ImageEntity image) {
        if (selection.isSelectMode()) {
            PhotoPreviewTrashActivity.startPreviewWithSelector(activity, new ArrayList<>(images), selection,
                    images.indexOf(image));
        } else {
            super.onImageLongClick(image);
        }
    }
}
