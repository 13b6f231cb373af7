/*
 * Theme that loads a TrueType face from the classpath and derives a 27-point main font and a
 * 12-point small font. If loading throws, the inherited Verdana font stays and smallFont stays
 * null.
 */
package com.quavonex.hugealien;

import com.quavonex.gamelib.GraphicsUtils;
import com.quavonex.gamelib.Theme;

import java.awt.Color;
import java.awt.Font;

public final class ComputerTheme extends Theme
{
	public Font smallFont;

	public ComputerTheme()
	{
		try
		{
			Font typeFace = GraphicsUtils.loadFont("/computer.ttf");
			this.font = typeFace.deriveFont(Font.PLAIN, 27f);
			this.smallFont = typeFace.deriveFont(Font.PLAIN, 12f);
			typeFace.deriveFont(Font.PLAIN, 40f);
			typeFace.deriveFont(Font.PLAIN, 25f);
		}
		catch (Exception exception)
		{
		}

	}

	public final Color textColor()
	{
		return new Color(0xe4e2e2);
	}
}
