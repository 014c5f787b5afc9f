/*
 * Holds a mutable pair of int coordinates, x and y, which start at zero.
 */
package app.codes;

public class Point2 {
    public int x;
    public int y;

    public Point2() {
    }

    public Point2(int value) {
    }
}
