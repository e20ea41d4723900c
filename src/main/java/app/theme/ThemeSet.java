package app.theme;

/**
 * The colour theme chosen for the app, handed to the theme manager.
 */
public class ThemeSet {
    private ThemeColors theme;

    public void apply(ThemeColors theme) {
        this.theme = theme;
    }

    public ThemeColors getTheme() {
        return theme;
    }
}
