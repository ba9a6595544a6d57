/*
 * Int progression given by first, last and step; for example, 1, 7, 3 gives 1, 4, 7.
 */
package unnamed;

/** The ints from first to last by step. */
public class IntSequence {
    public final int first;
    public final int last;
    public final int step;

    public IntSequence(int first, int last, int step) {
        this.first = first;
        this.last = last;
        this.step = step;
    }
}
