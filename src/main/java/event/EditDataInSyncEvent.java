package event;

/**
 * Posted when an edited image was saved and the preview should reload.
 */
public class EditDataInSyncEvent {
}
