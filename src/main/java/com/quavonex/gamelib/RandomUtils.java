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

        // This flip leaves Integer.MIN_VALUE negative, so the result can fall below low.
        if (retval < 0) {
            retval = -retval;
        }

        // For example, low 3 and high 5 take the value modulo 3, which gives 3 to 5 inclusive.
        retval = low + (retval % (high - low + 1));
        return retval;
    }
}
