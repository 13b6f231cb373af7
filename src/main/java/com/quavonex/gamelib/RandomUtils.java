package com.quavonex.gamelib;

import java.util.Random;

public final class RandomUtils {
    private static Random random = new Random();

    public static int randomInRange(int low, int high) {
        int swap;
        int retval;
        if (low > high) {
            swap = low;
            low = high;
            high = swap;
        }

        if (low == high) {
            return low;
        }

        retval = random.nextInt();

        // The flip maps -1 to 0 and Integer.MIN_VALUE to Integer.MAX_VALUE, so the value is never
        // negative.
        if (retval < 0) {
            retval = -(retval + 1);
        }

        // For example, low 3 and high 5 take the value modulo 3, which gives 3 to 5 inclusive.
        retval = low + (retval % (high - low + 1));
        return retval;
    }
}
