package file.operation.model;

import android.net.Uri;

/**
 * What a FileItem works on: a file path, and the media URI for it when one is known (null
 * otherwise, the runner then looks the path up in MediaStore).
 */
public interface OperationSource {
    String getPath();

    Uri getUri(int type);
}
