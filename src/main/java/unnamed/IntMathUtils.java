package unnamed;

/**
 * Final facade. Every method forwards its arguments unchanged to BaseIntMath.
 */
public final class IntMathUtils extends BaseIntMath {


    public static IntInterval ofRange(int i, int i2) {
        return BaseIntMath.ofRange(i, i2);
    }

    public static int gcd(int i, int i2) {
        return BaseIntMath.gcd(i, i2);
    }

    public static int lcm(int i, int i2) {
        return BaseIntMath.lcm(i, i2);
    }

    public static IntSequence ofInts(int i, int i2) {
        return BaseIntMath.ofInts(i, i2);
    }

    public static int clamp(int i, int i2, int i3) {
        return BaseIntMath.clamp(i, i2, i3);
    }
}
