package app.category;

/**
 * Group an app is listed under; every app starts in DEFAULT.
 */
public enum AppCategory {
    DEFAULT
}
