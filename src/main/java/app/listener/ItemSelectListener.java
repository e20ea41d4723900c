package app.listener;

import app.model.BaseResourceEntity;

/**
 * Selection state of theme tiles, answered by the adapter that owns the selected set.
 */
public interface ItemSelectListener {
    boolean isSelected(BaseResourceEntity item);

    void onSelected(BaseResourceEntity item);

    void onDeselected(BaseResourceEntity item);
}
