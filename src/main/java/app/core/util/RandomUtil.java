/*
 * Draws ints from one shared Random.
 */
package app.core.util;

import java.util.Random;

/** Random numbers for picking variants and promoted entries. */
public final class RandomUtil {
    private static final Random RANDOM = new Random();

    private RandomUtil() {
    }

    /** A random int from min to max, both included. */
    public static int randomInt(int min, int max) {
        // randomInt(3, 5) calls nextInt(3), which gives 0 to 2, so the result is 3 to 5. A max
        // below min throws.
        return min + RANDOM.nextInt(max - min + 1);
    }
}
