package subtitle;

/**
 * Posted when the playing video's subtitle was changed.
 */
public class VideoSubtitleChangeEvent {
}
