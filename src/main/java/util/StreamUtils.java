package util;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicBoolean;

public class StreamUtils {

    /** Closes the stream if not null, ignoring errors. */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Copies in to out and flushes out. buffer may be null (an 8 KB one is used); when cancel is
     * set the copy stops early. Neither stream is closed.
     */
    public static void copy(InputStream in, OutputStream out, byte[] buffer, AtomicBoolean cancel) throws IOException {
        if (buffer == null) {
            buffer = new byte[8192];
        }
        int count;
        while ((cancel == null || !cancel.get()) && (count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        out.flush();
    }

    /** The file's text as UTF-8, or null when it is missing or cannot be read. */
    public static String readText(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copy(in, out, null, null);
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        } finally {
            closeQuietly(in);
        }
    }
}
