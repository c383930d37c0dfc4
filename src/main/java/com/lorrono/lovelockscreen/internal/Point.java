package com.lorrono.lovelockscreen.internal;

/**
 * One cell of the pattern's 3x3 grid.
 */
public class Point {
    public final int row;
    public final int column;

    public Point(int row, int column) {
        this.row = row;
        this.column = column;
    }
}
