package com.quavonex.gamelib;

import java.awt.Color;
import java.awt.Font;

/**
 * Default theme: a Verdana font and white text. Subclasses override these.
 */
public class Theme
{
	/**
	 * Font used for text drawn on the canvas.
	 */
	public Font font = new Font("Verdana", Font.PLAIN, 11);

	/**
	 * Color used for text.
	 */
	public Color textColor()
	{
		return Color.WHITE;
	}

}
