package com.quavonex.hugealien;

import com.quavonex.gamelib.GraphicsUtils;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.QuadCurve2D;
import java.util.Vector;

/**
 * Draws every link between houses as a curve on top of the map, and keeps the balloons of linked
 * houses visible.
 */
public final class LinkRenderer extends Entity
{
	public LinkRenderer()
	{
	}

	public final void draw(Graphics graphics, int x, int y)
	{
		CityMap grid = Game.instance.grid;
		if (Game.instance.paused)
			return;
		// The previous hints are saved so that antialiasing here does not leak into the sprites
		// drawn later, which run with it off.
		Object oldHint = ((Graphics2D)graphics).getRenderingHint(RenderingHints.KEY_ANTIALIASING);
		Object oldHint2 = ((Graphics2D)graphics).getRenderingHint(RenderingHints.KEY_RENDERING);
		RenderingHints drawing = new RenderingHints(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		drawing.put(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
		((Graphics2D)graphics).addRenderingHints(drawing);

		// draw a curve for each collected pair of houses
		Graphics2D graphics2D = (Graphics2D)graphics;
		GraphicsUtils.pushAlpha(graphics, 0.75f);
		// The 240 by 232 rectangle covers the map area; pairs already in alliedPairs are appended
		// and so can appear twice.
		Vector pairs = grid.collectLinks(new Rectangle(0, 0, 240, 232));
		pairs.addAll(grid.alliedPairs);
		for (int i = 0; i < pairs.size(); ++i)
		{
			House[] pair = (House[])pairs.elementAt(i);
			House a = pair[0];
			House b = pair[1];
			
			a.resetBalloonTimer();
			b.resetBalloonTimer();

			// set line color
			graphics2D.setStroke(new BasicStroke(1.5f));
			graphics.setColor(new Color(0xdddddd));

			// draw a quadratic curve
			int curveDirection = 0;
			// If the curve would cross the player's view, it is bent 5 pixels the other way.
			if (grid.curveCrosses(a, b, Game.instance.player.getBounds()))
				curveDirection = -5;
			QuadCurve2D curve = grid.curveBetween(a, b, curveDirection);
			// Pairs in alliedPairs are drawn opaque and thicker than the 75% alpha links.
			if (grid.alliedPairs.contains(pair))
			{
				GraphicsUtils.pushAlpha(graphics, 1f);
				graphics.setColor(new Color(0xfefefe));
				graphics2D.setStroke(new BasicStroke(2.0f));
				graphics2D.draw(curve);
				GraphicsUtils.popComposite(graphics);
			}
			else
			{
				graphics2D.draw(curve);
			}

		}
		
		// Each push needs a matching pop, or the alpha stays on for later drawing.
		GraphicsUtils.popComposite(graphics);

		graphics2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, oldHint);
		graphics2D.setRenderingHint(RenderingHints.KEY_RENDERING, oldHint2);
	}

}
