package com.android.passwordui;

/**
 * One point of the pattern grid: centre, id and state (0 default, 1 selected, 2 wrong).
 */
public class Cell {
    public final float x;
    public final float y;
    public final int id;
    public int state;

    public Cell(float x, float y, int id) {
        this.x = x;
        this.y = y;
        this.id = id;
    }
}
