/*
 * A full-size help panel shown over the game. paint fills black, draws back.png at double scale,
 * then writes the instructions in the theme's colour and font with a prompt centred 60 px above
 * the bottom edge. Any mouse-down closes it through HugeAlienApp.world.closeHelp; tick does
 * nothing.
 */
package com.quavonex.hugealien;

import com.quavonex.gamelib.GameApplet;
import com.quavonex.gamelib.GraphicsUtils;
import com.quavonex.gamelib.ResourceCache;
import com.quavonex.gamelib.UiComponent;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;

public final class IntroScreen extends UiComponent
{
	public IntroScreen(UiComponent parent, Rectangle bounds)
	{
		super(parent, bounds);
	}

	public final void tick()
	{
	}

	public final void paint(Graphics graphics)
	{
		graphics.setColor(Color.BLACK);
		graphics.fillRect(0, 0, bounds.width, bounds.height);
		Image boardBack = ResourceCache.getImage("back.png");
		// The source rectangle is half the panel's width and height, so the image is stretched to
		// twice its size.
		graphics.drawImage(boardBack, 0, 0, bounds.width, bounds.height, 0, 0, bounds.width / 2, bounds.height / 2, null);
		graphics.setColor(GameApplet.instance.getTheme().textColor());
		graphics.setFont(GameApplet.instance.getTheme().font);
		String text = "";
		text += "The Raveler sees the bonds of affection between people and break weak ones. ";
		text += "The Uruguayans have left their relationships go stale, thus the sky is silent. ";
		text += "\rHelp them restore their complete happiness, or let pain destroy them.";
		text += "\rHints about Uruguayans:";
		text += "\n- Can never have more than two relationships.";
		text += "\n- Broken ones are never healed.";
		text += "\n- Press [R] to restart.";
		text += "\rThe night can end in tragedy, struggle or joy.";
		// Wrapping width is the panel width minus 10.
		GraphicsUtils.drawWrappedText(graphics, text, bounds.width - 10, 5, 10);
		GraphicsUtils.drawStringCentered(graphics, " - Click Now -", bounds.width / 2, bounds.height - 60, GraphicsUtils.CENTER_HORIZONTAL);
	}

	/**
	 * Any press closes the help; the point is ignored.
	 */
	public final void onMouseDown(Point e)
	{
		HugeAlienApp.world.closeHelp();
	}
}
