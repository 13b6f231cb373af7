/*
 * Steps through a sprite sheet's frames, one update call per game tick. After frameDuration calls,
 * frameIndex moves to the next entry of frameOrder; it wraps to the start when looping, or else
 * stops on the last entry. draw paints the sheet frame that entry names.
 */
package com.quavonex.gamelib;

import java.awt.Graphics;
import java.awt.Image;

public final class Animation {

    public SpriteSheet sheet = null;
    public boolean looping = false;
    public int frameDuration;
    public int[] frameOrder = null;
    public int frameIndex = 0;
    public boolean playing = false;
    private int tickCount = 0;

    public static Animation create(String imageName, int frameWidth, int frameHeight, int frameDuration) {
        Image image = ResourceCache.getImage(imageName);
        return new Animation(new SpriteSheet(image, frameWidth, frameHeight), frameDuration);
    }

    private Animation(SpriteSheet s, int frameDuration) {
        int[] order = new int[s.frameCount];
        for (int i = 0; i != order.length; i++) {
            order[i] = i;
        }
        // can override order outside of the class if need be
        this.frameDuration = frameDuration;
        sheet = s;
        frameOrder = order;
    }

    public final void update() {
        if (playing) {
            tickCount++;

            // With frameDuration 3 the index advances on every third call, and a value of 0 or
            // less advances it on every call.
            if (tickCount >= frameDuration) {
                frameIndex++;

                if (frameIndex >= frameOrder.length) {
                    if (looping)
                        frameIndex = 0;
                    else {
                        playing = false;
                        frameIndex = frameOrder.length - 1;
                    }
                }

                tickCount = 0;
            }
        }
    }

    public final void draw(Graphics g, int x, int y) {
        sheet.drawFrame(g, frameOrder[frameIndex], x, y);
    }

    public final boolean isFinished() {
        // Reports true once the last entry is reached, even while a looping animation is still
        // playing.
        return frameIndex == frameOrder.length - 1 || !playing;
    }
}
