package event;

/**
 * Asks the preview to turn its current image by angle degrees.
 */
public class RotateImageEvent {
    public final int angle;

    public RotateImageEvent(int angle) {
        this.angle = angle;
    }
}
