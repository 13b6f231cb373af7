package com.quavonex.gamelib;

import java.awt.Graphics;
import java.awt.Image;

/**
 * SpriteSheet
 * <p/>
 * Represents a sprite sheet image with a grid of itty bitty frames in it.
 *
 */
public final class SpriteSheet {

    /**
     * The number of columns in this sprite sheet.
     */
    private int columns = 0;

    /**
     * The width of frames in this sprite sheet, in pixels.
     */
    public int frameWidth = 0;

    /**
     * The height of frames in this sprite sheet, in pixels.
     */
    public int frameHeight = 0;

    /**
     * The total number of frames in this sprite sheet.
     */
    int frameCount = 0;

    /**
     * The image.
     */
    private Image image;

    /**
     * Create a sprite sheet with the given image and frame size.
     *
     * @param i the image.
     * @param w the frame width.
     * @param h the frame height.
     */
    public SpriteSheet(Image i, int w, int h) {
        // A very large cap means the frame count is effectively set by the image size alone.
        this(i, w, h, 50000);
    }

    /**
     * Create a sprite sheet with the given image, frame size, and a maximum
     * number of frames, for sprite sheets with blank or transparent areas.
     *
     * @param i             the image.
     * @param w             the frame width.
     * @param h             the frame height.
     * @param frameMax the maximum number of frames to recognize.
     */
    private SpriteSheet(Image i, int w, int h, int frameMax) {
        frameWidth = w;
        frameHeight = h;

        // Partial columns and rows are dropped; a 100x40 image with 32x32 frames gives 3 columns,
        // 1 row and 3 frames.
        columns = i.getWidth(null) / frameWidth;
        frameCount = Math.min(columns * (i.getHeight(null) / frameHeight), frameMax);

        image = i;
    }

    /**
     * Get the given sprite frame from a sprite sheet.
     *
     * @param g       the graphics object.
     * @param number  the sprite index.
     * @param centerX x position on the screen.
     * @param centerY y position on the screen.
     * @param align alignment flags (CENTER_HORIZONTAL,
     *        CENTER_VERTICAL, BOTTOM_EDGE, RIGHT_EDGE)
     */
    public final void drawFrame(Graphics g, int number, int centerX, int centerY, int align) {
        // Frames are numbered row by row, so frame 4 in a 3-column sheet is at column 1 of row 1.
        int sy = (number / columns) * frameHeight;
        int sx = (number % columns) * frameWidth;
        int dw = frameWidth;
        int dh = frameHeight;

        if ((align & GraphicsUtils.CENTER_HORIZONTAL) != 0)
            centerX -= dw / 2;
        else if ((align & GraphicsUtils.RIGHT_EDGE) != 0)
            centerX -= dw;

        // Unlike the horizontal check, BOTTOM_EDGE takes precedence over CENTER_VERTICAL.
        if ((align & GraphicsUtils.BOTTOM_EDGE) != 0)
            centerY -= dh;
        else if ((align & GraphicsUtils.CENTER_VERTICAL) != 0)
            centerY -= dh / 2;

        g.drawImage(image, centerX, centerY, centerX + dw, centerY + dh, sx, sy, sx + dw, sy + dh, null);
    }

    // Convenience method
    public final void drawFrame(Graphics g, int number, int x, int y) {
        drawFrame(g, number, x, y, 0);
    }
}
