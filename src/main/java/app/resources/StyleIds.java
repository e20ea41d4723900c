/*
 * Holds a single style resource identifier as a compile-time constant.
 */
package app.resources;

public final class StyleIds {

    public static final int THEME_RES_ID = 2131952421;
}
