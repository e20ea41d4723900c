package com.android.passwordui;

final class GeometryUtils {

    private GeometryUtils() {
    }

    static double distance(float x1, float y1, float x2, float y2) {
        return Math.hypot(x2 - x1, y2 - y1);
    }

    /** Whether (x, y) lies within radius of the centre (cx, cy). */
    static boolean isInCircle(float cx, float cy, float radius, float x, float y) {
        return distance(cx, cy, x, y) <= radius;
    }
}
