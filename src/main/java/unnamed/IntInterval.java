/*
 * Closed range of ints; for example, first 2 and last 4 covers 2, 3 and 4.
 */
package unnamed;

/** The ints from first to last, both included. */
public class IntInterval {
    public final int first;
    public final int last;

    public IntInterval(int first, int last) {
        this.first = first;
        this.last = last;
    }
}
