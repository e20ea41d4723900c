package app.base;

/**
 * Closes a resource (stream, cursor ...), ignoring null and errors.
 */
public class CloseUtils {

    public static void closeQuietly(AutoCloseable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception ignored) {
        }
    }
}
