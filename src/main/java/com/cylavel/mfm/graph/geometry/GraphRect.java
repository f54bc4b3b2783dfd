/*
 * Holds a mutable pixel rectangle. right() and bottom() are worked out again on every call, so
 * after inset or moveBy they always match x, y, width and height without any extra state.
 */
package com.cylavel.mfm.graph.geometry;

/**
 * Pixel rectangle of the graphs, kept as origin and size. left() and top() are the first column
 * and row; right() and bottom() are one past the last, so a rectangle at x 10 with width 5 covers
 * columns 10 to 14 and right() is 15.
 */
public class GraphRect {
    public int x;
    public int y;
    public int width;
    public int height;

    public GraphRect() {
    }

    public GraphRect(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public int left() {
        return x;
    }

    public int top() {
        return y;
    }

    public int right() {
        return x + width;
    }

    public int bottom() {
        return y + height;
    }

    /**
     * Moves each edge inwards by its own amount; negative amounts grow the rectangle.
     */
    public void inset(int left, int top, int right, int bottom) {
        // Example: x 0 and width 10 inset by 2 on the left and 3 on the right become x 2 and width
        // 5, so right() is 7. Width or height goes negative when the two insets add up to more
        // than the size.
        x += left;
        y += top;
        width -= left + right;
        height -= top + bottom;
    }

    public void moveBy(int dx, int dy) {
        x += dx;
        y += dy;
    }
}
