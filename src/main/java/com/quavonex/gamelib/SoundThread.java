package com.quavonex.gamelib;

/**
 * SoundThread
 *
 *         A helper thread for sound playback.
 */
final class SoundThread extends Thread {
    private final SoundClip clip;

    SoundThread(SoundClip c) {
        clip = c;
    }

    public final void run() {
        // The buffer is played on this thread so that play() returns at once.
        SoundClip.playBuffer(clip);
    }
}
