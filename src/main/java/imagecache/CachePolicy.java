package imagecache;

/**
 * Disk caching of image loads (image.ImageLoader).
 */
public enum CachePolicy {
    /** Loads skip the disk cache. */
    NO_CACHE
}
