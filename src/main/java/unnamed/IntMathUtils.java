/*
 * Exposes BaseIntMath's static helpers for ranges, gcd, lcm, int sequences and clamping. Each
 * method passes its arguments on unchanged and returns the base result.
 */
package unnamed;

public final class IntMathUtils extends BaseIntMath {


    public static IntInterval ofRange(int from, int to) {
        return BaseIntMath.ofRange(from, to);
    }

    public static int gcd(int a, int b) {
        return BaseIntMath.gcd(a, b);
    }

    public static int lcm(int a, int b) {
        return BaseIntMath.lcm(a, b);
    }

    public static IntSequence ofInts(int first, int last) {
        return BaseIntMath.ofInts(first, last);
    }

    public static int clamp(int value, int min, int max) {
        return BaseIntMath.clamp(value, min, max);
    }
}
