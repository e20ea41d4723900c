package app.ids;

/**
 * These are constants inlined at compile time; readers must be rebuilt after any change.
 */
public final class DrawableIds {
    public static final int firstId = 2131165302;
    public static final int secondId = 2131165770;
    public static final int thirdId = 2131165772;
}
