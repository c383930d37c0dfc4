package com.lorrono.lovelockscreen.internal.widget;

import com.lorrono.lovelockscreen.internal.Point;

import java.util.List;

public class LockPatternUtils {

    /**
     * The cells in the order they were drawn, each as its number 1 to 9 counted row by row; null
     * for no pattern.
     */
    public static String patternToStringFromPoint(List<Point> pattern) {
        if (pattern == null || pattern.isEmpty()) {
            return null;
        }
        StringBuilder result = new StringBuilder();
        for (Point cell : pattern) {
            result.append(cell.row * 3 + cell.column + 1);
        }
        return result.toString();
    }
}
