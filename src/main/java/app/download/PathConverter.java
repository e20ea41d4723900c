package app.download;

/**
 * Maps a resource URL to the local file path it is stored under.
 */
public interface PathConverter {
    String convert(String url);
}
