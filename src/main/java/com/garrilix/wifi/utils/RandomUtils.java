/*
 * One shared Random serves randomInt; max must exceed min, e.g. (3, 6) gives 3, 4 or 5.
 */
package com.garrilix.wifi.utils;

import java.util.Random;

public class RandomUtils {

    private static final Random RANDOM = new Random();

    /**
     * A random int from min (inclusive) to max (exclusive).
     */
    public static int randomInt(int min, int max) {
        return min + RANDOM.nextInt(max - min);
    }
}
