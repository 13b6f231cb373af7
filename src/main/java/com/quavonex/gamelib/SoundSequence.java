/*
 * Plays SoundClips one after another: each clip is pointed back at this sequence, and
 * SoundClip.playBuffer advances index when a clip finishes, wrapping to 0 when looping.
 */
package com.quavonex.gamelib;

public final class SoundSequence {
    public boolean looping = false;

    SoundClip[] clips;
    public int index = 0;

    public SoundSequence(String[] filenames) {
        clips = new SoundClip[filenames.length];

        for (int i = 0; i < filenames.length; i++) {
            clips[i] = ResourceCache.getClip(filenames[i]);
            clips[i].sequence = this;
        }
    }

    public void playCurrent() {
        clips[index].play();
    }

    public final void stopCurrent() {
        clips[index].stop();
    }
}
