package event;

import java.util.List;

/**
 * Files were deleted: the previews drop the items with these paths.
 */
public class DataDeleteEvent {
    private final List<String> paths;

    public DataDeleteEvent(List<String> paths) {
        this.paths = paths;
    }

    public List<String> getPaths() {
        return paths;
    }
}
