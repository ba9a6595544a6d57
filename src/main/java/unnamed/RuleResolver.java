/*
 * Both arguments are ignored, so callers must read the constant -1 as a miss.
 */
package unnamed;

/**
 * Looks an entry up among known samples by its CRC and header value. The app ships no sample
 * table, so every entry is unknown (-1) and the byte rules decide.
 */
public class RuleResolver {

    public int resolve(int crc, int value) {
        return -1;
    }
}
