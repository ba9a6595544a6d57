/*
 * Pairs a byte pattern with the result code reported when it matches. getPattern returns the array
 * given to the constructor, not a copy, so changing it changes the rule.
 */
package unnamed;

/**
 * A byte rule: the pattern looked for in an entry, and the result reported when it is found.
 */
public class MatchRule {
    private final byte[] pattern;
    private final int result;

    public MatchRule(byte[] pattern, int result) {
        this.pattern = pattern;
        this.result = result;
    }

    public byte[] getPattern() {
        return pattern;
    }

    public int getResult() {
        return result;
    }
}
