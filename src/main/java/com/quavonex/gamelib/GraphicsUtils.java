package com.quavonex.gamelib;

import java.awt.AlphaComposite;
import java.awt.Font;
import java.awt.FontFormatException;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.font.FontRenderContext;
import java.awt.font.LineBreakMeasurer;
import java.awt.font.TextAttribute;
import java.awt.font.TextLayout;
import java.io.IOException;
import java.io.InputStream;
import java.text.AttributedCharacterIterator;
import java.text.AttributedString;
import java.util.Stack;
import java.util.StringTokenizer;

/**
 * Graphics wrapper class.
 *
 */
public final class GraphicsUtils {
    private static Stack offsetStack = new Stack();
    private static Stack clipStack = new Stack();
    private static int offsetX, offsetY;
    private static Stack compositeStack = new Stack();

    /**
     * Store the current clip on the stack.
     *
     * @param g the Graphics object.
     */
    public static void pushClip(Graphics g) {
        Rectangle clip = g.getClipBounds();

        if (clip == null) {
            // When there is no clip, the whole canvas is used as the clip so that popClip always
            // has a concrete rectangle to restore.
            g.setClip(0, 0, GameCanvas.instance.getWidth(), GameCanvas.instance.getHeight());
            clip = g.getClipBounds();
        }

        clipStack.push(clip);
    }

    /**
     * Restore the clip from the stack.
     *
     * @param g the graphics object.
     */
    public static void popClip(Graphics g) {
        final Rectangle clip = (Rectangle) clipStack.pop();
        g.setClip(clip.x, clip.y, clip.width, clip.height);
    }

    /**
     * Store the current offset.
     */
    public static void pushOffset() {
        offsetStack.push(new Point(offsetX, offsetY));
        // Offsets are relative within each push, so popOffset undoes only the translations made
        // since the matching push.
        offsetX = offsetY = 0;
    }

    /**
     * Translate and keep track of the offset.
     *
     * @param g the Graphics object.
     * @param x offset in x.
     * @param y offset in y.
     */
    public static void translate(Graphics g, int x, int y) {
        offsetX += x;
        offsetY += y;
        g.translate(x, y);
    }

    /**
     * Remove the current offset from the screen.
     *
     * @param g the Graphics object.
     */
    public static void popOffset(Graphics g) {
        final Point offset = (Point) offsetStack.pop();
        // Translates back by the total added since the push, then restores the outer offset.
        g.translate(-offsetX, -offsetY);
        offsetX = offset.x;
        offsetY = offset.y;
    }

    public static final int CENTER_HORIZONTAL = 1;
    public static final int CENTER_VERTICAL = 2;
    public static final int BOTTOM_EDGE = 4;
    public static final int RIGHT_EDGE = 8;

    /**
     * Draws the image at the origin; the position and alignment arguments
     * are not applied.
     *
     * @param g     the Graphics object.
     * @param img   the image.
     * @param x     x location (unused).
     * @param y     y location (unused).
     * @param align centering (unused).
     */
    public static void drawImageAligned(Graphics g, Image img, int x, int y, int align) {
        int w = img.getWidth(null);
        int h = img.getHeight(null);
        int sx = 0, sy = 0;
        int sw = w;
        int sh = h;
        int dx = 0, dy = 0;
        // The flags stay zero, so the alignment branches below never run and the image is always
        // drawn at 0,0.
        int flags = 0;

        if ((flags & CENTER_HORIZONTAL) != 0)
            dx -= sw / 2;
        else if ((flags & RIGHT_EDGE) != 0)
            dx -= sw;

        if ((flags & CENTER_VERTICAL) != 0)
            dy -= sh / 2;
        else if ((flags & BOTTOM_EDGE) != 0)
            dy -= sh;

        g.drawImage(img, dx, dy, dx + sw, dy + sh, sx, sy, sx + sw, sy + sh, null);
    }

    /**
     * Draw a string whose geometry centers on the given point.
     *
     * @param g      the Graphics object.
     * @param text   the string.
     * @param center x location.
     * @param y      the top of the text.
     * @param align  centering.
     */
    public static void drawStringCentered(Graphics g, String text, int center, int y, int align) {
        // Baseline equals height minus descent, which turns y from the top of the text into the
        // drawString baseline.
        final int baseline = g.getFontMetrics().getHeight() - g.getFontMetrics().getDescent();
        final Font font = g.getFont();
        FontMetrics fontMetrics = GameCanvas.instance.getFontMetrics(font);
        // For example, a 60 px wide string centred at 100 starts at x = 70.
        center -= fontMetrics.stringWidth(text) / 2;

        g.drawString(text, center, y + baseline);
    }

    /**
     * Draw a string wrapped across multiple lines.
     */
    public static void drawWrappedText(Graphics g, String text, int wrapWidth, int x, int position) {
        if (text == null || text.length() == 0)
            return;
        // Make a Graphics2D from the Graphics
        Graphics2D g2 = (Graphics2D) g;
        // need to implement line breaks seperately
        StringTokenizer lineTokens = new StringTokenizer(text, "\n\r", true);
        // for each line tokenize with wrapping
        while (lineTokens.hasMoreTokens()) {
            String currentLine = lineTokens.nextToken();
            AttributedString eachLine = new AttributedString(currentLine);
            eachLine.addAttribute(TextAttribute.FONT, g.getFont());
            AttributedCharacterIterator paragraph = eachLine.getIterator();
            FontRenderContext frc = g2.getFontRenderContext();
            LineBreakMeasurer lineMeasurer = new LineBreakMeasurer(paragraph, frc);
            int paragraphEnd = paragraph.getEndIndex();
            while (lineMeasurer.getPosition() < paragraphEnd && !currentLine.equals("\n")) {
                TextLayout nextLine = lineMeasurer.nextLayout(wrapWidth);
                // Position advances by ascent before drawing and by descent plus leading after, so
                // each wrapped line sits below the previous one.
                position += nextLine.getAscent();
                nextLine.draw(g2, x, position);
                position += nextLine.getDescent() + nextLine.getLeading();
            }
        }
    }

    public static Font loadFont(String fileName) throws FontFormatException, IOException {
        final InputStream is = GameApplet.instance.getClass().getResourceAsStream(fileName);
        Font font;
        try {
            font = Font.createFont(Font.TRUETYPE_FONT, is);
        } finally {
            is.close();
        }

        return font;
    }

    public static void pushAlpha(Graphics g, float alpha) {
        final Graphics2D g2 = (Graphics2D) g;

        // The old composite is pushed even if setting the new one fails, which keeps push and pop
        // balanced.
        compositeStack.push(g2.getComposite());
        try {
            g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha));
        } catch (Exception ex) {
            System.out.println("Failed alpha. Value: " + alpha);
        }
    }

    public static void popComposite(Graphics g) {
        // Every pushAlpha must be paired with a popComposite on the same Graphics.
        final AlphaComposite composite = (AlphaComposite) compositeStack.pop();
        ((Graphics2D) g).setComposite(composite);
    }
}
