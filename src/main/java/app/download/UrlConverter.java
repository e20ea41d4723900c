package app.download;

/**
 * Maps a resource URL to the address it is actually fetched from (for example a signed URL).
 */
public interface UrlConverter {
    String convert(String url);
}
