package com.quavonex.gamelib;

/**
 * CountdownTimer
 * <p/>
 * A utility class that lets you set a duration and get an update each frame
 * as to whether it is complete or not.
 *
 *
 */
public final class CountdownTimer {
    private long duration;
    private long remaining;
    private boolean started = false;

    /**
     * Constructor. Set duration in milliseconds.
     *
     * @param d the duration in milliseconds.
     */
    public CountdownTimer(long d) {
        duration = d;
        reset();
    }

    public final void tick() {
        // Each tick takes one frame's worth of milliseconds, so at 28 Hz a 1000 ms timer expires
        // after 29 ticks (28 * 35 = 980, then 0).
        remaining -= 1000 / GameApplet.frameRate;
        // Clamped at zero so that isExpired() can test for equality.
        remaining = Math.max(0, remaining);
    }

    public final boolean isExpired() {
        return remaining == 0;
    }

    /**
     * Resets to the initially specified duration.
     */
    public final void reset() {
        remaining = duration;
    }


    public final void setDuration(long length) {
        duration = length;
        reset();
    }

}
