/*
 * Naive search for a fixed byte sequence in a buffer, comparing byte by byte at each start.
 */
package unnamed;

/**
 * A byte pattern to look for in a buffer.
 */
public class BytePattern {
    private final byte[] pattern;

    public BytePattern(byte[] pattern) {
        this.pattern = pattern;
    }

    /**
     * Start of the first match in data, or -1.
     */
    public int indexIn(byte[] data) {
        // The bound stops at the last start where the whole pattern still fits. An empty pattern
        // matches at 0, and a pattern longer than the data gives -1.
        for (int i = 0; i + pattern.length <= data.length; i++) {
            int k = 0;
            while (k < pattern.length && data[i + k] == pattern[k]) {
                k++;
            }
            if (k == pattern.length) {
                return i;
            }
        }
        return -1;
    }
}
