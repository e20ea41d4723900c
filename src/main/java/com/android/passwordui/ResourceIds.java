/*
 * Holds a fixed layout resource id in a static constant.
 */
package com.android.passwordui;

public final class ResourceIds {
    public static final int layoutResourceId;

    static {
        layoutResourceId = 2131166752;
    }
}
