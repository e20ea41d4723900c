/*
 * Pairs an id, title and subtitle with the AppInfo2 they describe. All of these are final; only
 * the separator can change after construction.
 */
package app.model;

public class AppSelection {
    private final int id;
    private final String title;
    private final String subtitle;
    /**
     * The one mutable field, starting as a single space. It is only stored and returned, never
     * joined with the title or subtitle here.
     */
    private String separator = " ";
    private final AppInfo2 appInfo;

    public AppSelection(int selectionId, String mainTitle, String subTitle, AppInfo2 appInfo) {
        this.id = selectionId;
        this.title = mainTitle;
        this.subtitle = subTitle;
        this.appInfo = appInfo;
    }

    public AppInfo2 getAppInfo() {
        return appInfo;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getSeparator() {
        return separator;
    }

    public String getTitle() {
        return title;
    }

    public int getId() {
        return id;
    }

    public void setSeparator(String separator) {
        this.separator = separator;
    }
}
