/*
 * Plays short sounds through the shared applet audio clips of ResourceCache, and does nothing
 * while the static enabled flag is off, which GameApplet.destroy clears.
 */
package com.quavonex.gamelib;

import java.applet.AudioClip;
import java.util.Vector;

public final class SoundPlayer {

    private AudioClip clip;
    private static Vector activePlayers = new Vector();
    public static boolean enabled = true;

    private SoundPlayer(String fileName) {
        // A null clip makes play throw.
        if ((clip = ResourceCache.getAudioClip(fileName)) == null)
            throw new RuntimeException("Missing file: " + fileName);
    }

    public static void play(String fileName) {
        if (!enabled) return;

        SoundPlayer newPlayer = new SoundPlayer(fileName);
        if (enabled) {
            newPlayer.clip.play();
        }
    }
}
