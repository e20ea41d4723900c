/*
 * Holds a theme's id, title, version and priority. Validity comes from AppHelper.isEnabled on the
 * title and stays false until setTitle is first called.
 */
package app.model;

import app.util.AppHelper;

public class ThemeInfo {
    private final int id;
    private int priority;
    private String title;
    private int version;

    private boolean valid;

    public ThemeInfo(int themeId) {
        this.id = themeId;
    }

    public String getTitle() {
        return this.title;
    }

    public int getVersion() {
        return this.version;
    }

    public int getPriority() {
        return this.priority;
    }

    public int getId() {
        return this.id;
    }

    public boolean isValid() {
        return this.valid;
    }

    public void setTitle(String title) {
        this.title = title;
        // Recomputed on every title change, which is the only way valid changes.
        this.valid = AppHelper.isEnabled(title);
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }
}
