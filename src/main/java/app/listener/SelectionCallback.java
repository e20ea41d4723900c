package app.listener;

/**
 * Told by ThemeListAdapter when the selection or the edit (selection) mode changes.
 */
public interface SelectionCallback {
    void onSelectionChanged(boolean allSelected);

    void onEditModeChanged(boolean editMode);
}
