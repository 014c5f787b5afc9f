/*
 * Describes a counting page source, from start to end. The count may run in either direction,
 * since level uses the absolute distance.
 */
package app.image;

/**
 * The page source of a control whose content counts (a serial number): it counts from start to
 * end with the given number of digits. level is how many pages it yields; a group uses the child
 * with the highest level.
 */
public class ImageSourceProvider {
    public final Object owner;
    public final int start;
    public final int end;
    public final int digits;
    public final int level;

    public ImageSourceProvider(Object owner, int start, int end, int digits) {
        this.owner = owner;
        this.start = start;
        this.end = end;
        this.digits = digits;
        // Both ends count: 1 to 10 gives 10 pages, 10 to 1 also gives 10, and start equal to end
        // gives 1.
        this.level = Math.abs(end - start) + 1;
    }
}
