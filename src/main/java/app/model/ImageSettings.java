/*
 * Mutable set of image output settings (path, format, width, height, quality and rotation) with
 * plain getters and setters and no range checks on any value.
 */
package app.model;

public class ImageSettings {
    private String format;
    private int height;
    private String path;
    /**
     * Quality defaults to 50 and rotation to 0, while width and height start at 0 and format and
     * path at null until set.
     */
    private int quality = 50;
    private int rotation = 0;
    private int width;

    public int getRotation() {
        return this.rotation;
    }

    public int getWidth() {
        return this.width;
    }

    public int getHeight() {
        return this.height;
    }

    public String getFormat() {
        return this.format;
    }

    public int getQuality() {
        return this.quality;
    }

    public String getPath() {
        return this.path;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
