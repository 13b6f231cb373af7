/*
 * Caches images, applet audio clips and SoundClip objects in static tables keyed by file name.
 * Each is loaded on its first request, and later requests return the cached object. setup must run
 * first, since it stores the applet and base path that the loads use and empties all three tables.
 */
package com.quavonex.gamelib;

import java.applet.Applet;
import java.applet.AudioClip;
import java.awt.Image;
import java.util.Hashtable;

public final class ResourceCache {
    private static Hashtable images = new Hashtable();
    private static Hashtable sounds = new Hashtable();
    private static Hashtable clips = new Hashtable();
    private static GameApplet applet;
    private static String basePath;

    public static void setup(GameApplet applet, String basePath) {
        images.clear();
        sounds.clear();
        clips.clear();
        ResourceCache.applet = applet;
        ResourceCache.basePath = basePath;
    }

    /**
     * SoundClip resolves its own path from the name, so basePath is not applied here.
     */
    public static SoundClip getClip(String fileName) {
        SoundClip clip = (SoundClip) clips.get(fileName);
        if (clip == null) {
            clip = new SoundClip(fileName);
            clips.put(fileName, clip);
        }

        return clip;
    }

    public static Image getImage(String fileName) {
        Image i = (Image) images.get(fileName);
        if (i == null) {
            // loadImage blocks until the image has downloaded.
            i = applet.loadImage(basePath+fileName);
            images.put(fileName, i);
        }
        return i;
    }

    /**
     * Gets an instance of an audio clip based on the given filename str for said audio clip.
     *
     * @param fileName     file name
     * @return an AudioClip object.
     */
    static AudioClip getAudioClip(String fileName) {
        AudioClip clip = (AudioClip) sounds.get(fileName);

        if (clip == null) {
            try {
                clip = Applet.newAudioClip(applet.getClass().getResource(basePath+fileName));
                clip.play();   // prime the clip by starting and stopping it
                clip.stop();
                sounds.put(fileName, clip);
            } catch (Exception ice) {
                ice.printStackTrace();
            }
        }

        return clip;
    }

}
