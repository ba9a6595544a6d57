/*
 * Static integer helpers: Euclid's gcd, an lcm built on it, clamping, and factories for an
 * IntInterval and for an IntSequence whose step of 1 or -1 follows the direction from first to
 * last.
 */
package unnamed;

/** Integer helpers behind the IntMathUtils facade. */
class BaseIntMath {

    /** The closed interval [from, to]. */
    public static IntInterval ofRange(int from, int to) {
        return new IntInterval(from, to);
    }

    /**
     * Signs are dropped first. So gcd(-12, 18) runs 12,18 → 18,12 → 12,6 → 6,0 and returns 6.
     */
    public static int gcd(int a, int b) {
        a = Math.abs(a);
        b = Math.abs(b);
        while (b != 0) {
            int r = a % b;
            a = b;
            b = r;
        }
        return a;
    }

    public static int lcm(int a, int b) {
        // Dividing before multiplying keeps the intermediate smaller: lcm(4, 6) = 4 / 2 * 6 = 12.
        // A zero argument gives 0 without calling gcd.
        return a == 0 || b == 0 ? 0 : Math.abs(a / gcd(a, b) * b);
    }

    /** The ints from first to last, counting up or down toward last. */
    public static IntSequence ofInts(int first, int last) {
        return new IntSequence(first, last, first <= last ? 1 : -1);
    }

    public static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }
}
