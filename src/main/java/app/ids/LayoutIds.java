/*
 * Holds one fixed layout resource id as a public constant.
 */
package app.ids;

public final class LayoutIds {

    public static final int layoutId = 2130903050;
}
