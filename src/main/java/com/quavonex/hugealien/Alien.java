/*
 * The player-controlled entity. Each unpaused update keeps it inside the 240-pixel field, above an
 * 8-pixel bottom strip. On the first update after a press, it cuts every hostile link its hit box
 * touches. It then scans all houses to judge whether the game has ended. An ending pauses the game
 * and sets the ending text and three alpha values, which drawMoon uses to blend the three moon
 * frames. While paused, update only fixes the moon's anchor point.
 */
package com.quavonex.hugealien;

import com.quavonex.gamelib.GraphicsUtils;
import com.quavonex.gamelib.ResourceCache;
import com.quavonex.gamelib.SoundPlayer;
import com.quavonex.gamelib.SpriteSheet;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Vector;

public final class Alien extends Entity
{
	SpriteSheet alienSprite;
	boolean cutting;
	private boolean cutDone = false;
	private SpriteSheet moonSprite;
	
	private float happyAlpha = 1;
	private float tragedyAlpha = 1;
	private float survivorsAlpha = 0;
	Point anchor;
	public String endingText = "";
	
	public Alien()
	{
		alienSprite = new SpriteSheet(ResourceCache.getImage("alien.png"), 19, 17);
		moonSprite = new SpriteSheet(ResourceCache.getImage("moon.png"), 23, 23);
	}
	
	public final Rectangle getBounds()
	{
		int w = alienSprite.frameWidth;
		int h = alienSprite.frameHeight;
		return new Rectangle(x, y, w, h);
	}
	
	public final Rectangle getHitBox()
	{
		// Only this 6x6 square inside the 19x17 frame cuts links, so an arc must pass near that
		// spot, not merely through the sprite.
		return new Rectangle(x + 11, y + 5, 6, 6);
	}

	public final void update()
	{
		if(!Game.instance.paused)
		{
			// Clamps by the frame size. For example, x = 230 gives a right edge of 249, so x
			// becomes 240 - 19 = 221.
			Rectangle b = getBounds();
			if(b.x < 0) x = 0;
			if(b.y < 0) y = 0;
			if(b.x + b.width > 240) x = 240 - b.width;
			if(b.y + b.height > 240 - 8) y = 240 - 8 - b.height;

			// cutDone limits cutting to the first unpaused update after setCutting(true), so
			// holding the button does not keep cutting.
			if(cutting && !cutDone)
			{
				Vector links = Game.instance.grid.collectLinks(getHitBox());
				for(int i = 0; i < links.size(); ++i)
				{
					House[] linked = (House[])links.elementAt(i);
					Population p = Game.instance.population;
					District from = linked[0].person, to = linked[1].person;
					// Only from's alliedNeighbors is checked, so a link survives if from lists to
					// as allied, even when to does not list from.
					boolean hostile = from.isConnectedTo(to) && ! from.alliedNeighbors.contains(to);
					if(hostile) 
					{
						Game.instance.grid.placeStar(new Star(from, to, 0));
						// Each side captures the other, which removes the neighbor link on both
						// sides and sets state 1 on each.
						from.capture(to); to.capture(from);
						
						p.count++;
					}
				}
				
				// The sound plays whenever any link was touched, even if none of them was hostile.
				if(!links.isEmpty()) SoundPlayer.play("rip.wav");
				cutDone = true;
			}
			
			// Counts houses, notes whether any house has a hostile neighbor, and counts isolated
			// houses (status 2: state 0 and no neighbors).
			int total = 0;
			// Drops to false as soon as any house has a hostile neighbor.
			boolean peaceful = true;
			int lonely = 0;
			for(int i = 0; i < Game.instance.grid.entities.size(); ++i)
			{
				Entity entity = (Entity)Game.instance.grid.entities.elementAt(i);
				if(entity instanceof House)
				{
					House h = (House)entity;
					++total;
					boolean stressed = h.person.hasHostileNeighbor();
					if(stressed) peaceful = false;
					if(h.person.getStatus() == 2) ++lonely;
				}
			}
			
			// Endings are judged only while population.anyDone() returns false.
			if(!Game.instance.population.anyDone())
			{
				// Six or fewer houses, or every house isolated (for example 8 of 8), ends in
				// tragedy before peace is even checked.
				if(total <= 6 || lonely == total)
				{
					Game.instance.paused = true;
					happyAlpha = 0;
					tragedyAlpha = 1;
					endingText = "Tragedy";
				}
				else if(peaceful)
				{
					Game.instance.paused = true;
					// A full happy ending needs population.index at 0 and no isolated house. Any
					// other peaceful state shows the survivors frame instead.
					if(Game.instance.population.index == 0 && lonely == 0) 
					{
						happyAlpha = 1;
						tragedyAlpha = 0;
						endingText = "All Happiness";
					}
					else
					{
						happyAlpha = 0;
						tragedyAlpha = 0;
						survivorsAlpha = 1;
						endingText = "Survivors Love";
					}
				}
			}
		}
		else if(cutting && !cutDone && anchor == null)
		{
			// While paused, setCutting resets cutDone, so a press fixes the anchor at the alien's
			// spot the first time canAnchor accepts it. After that the anchor never moves.
			if(canAnchor()) anchor = new Point(getBounds().x, getBounds().y);
		}
	}

	boolean canAnchor()
	{
		if(Game.instance.grid.isBlocked(x, y)) return false;
		// With the 23-pixel moon frame this is y < 53, and the point must not lie on a building
		// tile.
		if(y < 64 - moonSprite.frameHeight/2)
			return true;
		return false;
	}
	
	public final void setCutting(boolean value)
	{
		// Resetting cutDone here is what allows one new cut per press.
		cutDone = false;
		cutting = value;
		if(!Game.instance.paused && value) SoundPlayer.play("scissor.wav");
	}
	
	public final void draw(Graphics g, int x, int y)
	{
		// Nothing is drawn while paused. Frame 1 shows while cutting.
		if(!Game.instance.paused)
			alienSprite.drawFrame(g, cutting ? 1 : 0, getBounds().x, getBounds().y);
	}

	void drawMoon(Graphics g)
	{
		// The moon is drawn at the anchor once one is set, otherwise at the alien, raised by half
		// its height.
		int xx = getBounds().x, yy = getBounds().y;
		if(anchor != null)
		{
			xx = anchor.x;
			yy = anchor.y;
		}
		// All three frames are stacked at one spot, each with its own alpha. Before any ending,
		// alphas 1, 1 and 0 show frames 0 and 1 together.
		GraphicsUtils.pushAlpha(g, happyAlpha);
		moonSprite.drawFrame(g, 0, xx, yy - moonSprite.frameHeight / 2);
		GraphicsUtils.popComposite(g);

		GraphicsUtils.pushAlpha(g, tragedyAlpha);
		moonSprite.drawFrame(g, 1, xx, yy - moonSprite.frameHeight / 2);
		GraphicsUtils.popComposite(g);
		
		GraphicsUtils.pushAlpha(g, survivorsAlpha);
		moonSprite.drawFrame(g, 2, xx, yy - moonSprite.frameHeight / 2);
		GraphicsUtils.popComposite(g);
	}
}
