/*
 * The play screen. Unless suspended, tick advances the player, the map's growth timer and every
 * entity, then re-sorts entities into drawing order. paint renders the background, tiles,
 * entities, alien and moon into an offscreen image, then scales its top-left quarter up twice onto
 * the screen. Mouse press and release toggle cutting, dragging moves the alien at half the pointer
 * coordinates, and keys change a debug level, rebuild the world or toggle help. Activation clears
 * Game.suspended, and deactivation sets it.
 */
package com.quavonex.hugealien;

import com.quavonex.gamelib.CountdownTimer;
import com.quavonex.gamelib.GameApplet;
import com.quavonex.gamelib.GameCanvas;
import com.quavonex.gamelib.GraphicsUtils;
import com.quavonex.gamelib.ResourceCache;
import com.quavonex.gamelib.UiComponent;

import java.awt.Graphics;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.util.Collections;
import java.util.Iterator;
import java.util.Vector;

public final class GameScreen extends UiComponent
{
	private IntroScreen helpOverlay;
	private Image offscreenImage;
	private Graphics offscreenGraphics;
	private CountdownTimer hintTimer = new CountdownTimer(8000);
	
	public GameScreen(UiComponent parent, Rectangle rect)
	{
		super(null, rect);

        GraphicsEnvironment gEnv = GraphicsEnvironment
            .getLocalGraphicsEnvironment();
        GraphicsDevice gDev = gEnv.getDefaultScreenDevice();
        GraphicsConfiguration gConf = gDev.getDefaultConfiguration();
        offscreenImage = gConf.createCompatibleImage(rect.width, rect.height);
        offscreenGraphics = offscreenImage.getGraphics();
	}
	
	public final void onMouseDown(Point pos)
	{
		Game.instance.player.setCutting(true);
	}
	
	public final void onMouseUp(Point pos)
	{
		Game.instance.player.setCutting(false);
	}
	
	public final void tick()
	{
		Game world = Game.instance;
		// The world is suspended, and does not update, while the pointer is off the canvas or the
		// applet is stopped.
		if(!world.suspended)
		{
			world.player.update();
			CityMap grid = world.grid;
			grid.growthTimer.tick();
			// Resetting on expiry makes the growth timer repeat.
			if(grid.growthTimer.isExpired()) grid.growthTimer.reset();
			// Iterates over a clone, so an entity that removes itself or another does not make the
			// next one miss its update.
			Vector entities = (Vector)grid.entities.clone();
			for(int i = 0; i < entities.size(); ++i) 
				((Entity)entities.elementAt(i)).update();
			// Collections.sort is stable, so entities sharing a layer keep their relative order.
			Collections.sort(grid.entities, new RenderOrderComparator(grid));
		}
		hintTimer.tick();
	}

	public final void paint(Graphics g)
	{
		int margin = 6;
		CityMap map = Game.instance.grid;
		// The background goes down first so that tiles and entities draw over it.
		GraphicsUtils.drawImageAligned(offscreenGraphics, ResourceCache.getImage("back.png"), 0, 0, 0);
		for(int y = 0; y != map.height; ++y)
		{
			for(int x = 0; x != map.width; ++x)
			{
				if(!map.inBounds(x, y)) continue;
				int tile = map.tiles[x][y];
				switch(tile)
				{
					case 1:
					case 2:
						// Tile values 1 and 2 become sprite frames 0 and 1 at 20x22 pixel cells.
						map.buildingSprite.drawFrame(offscreenGraphics, tile-1, x*20, y * 22);
						break;
					default:
						break;
				}
			}
		}
		for(Iterator iterator = ((Vector)map.entities.clone()).iterator(); iterator.hasNext();)
		{
			Entity entity = (Entity)iterator.next();
			entity.draw(offscreenGraphics, entity.x, entity.y);
		}

		Alien alien = Game.instance.player;
		// When paused, the moon shows at full opacity if it is anchored or could anchor here.
		// Otherwise it shows at 45% opacity as a preview, and the alien uses frame 3.
		if(Game.instance.paused)
		{
			if(alien.anchor != null || alien.canAnchor())
			{
				alien.drawMoon(offscreenGraphics);
			}
			else
			{
				GraphicsUtils.pushAlpha(offscreenGraphics, 0.45f);
				alien.drawMoon(offscreenGraphics);
				GraphicsUtils.popComposite(offscreenGraphics);
			}
			alien.alienSprite.drawFrame(offscreenGraphics, 3, alien.getBounds().x, alien.getBounds().y);
		}
		else if(alien.cutting) alien.draw(offscreenGraphics, 0, 0);
		else alien.alienSprite.drawFrame(offscreenGraphics, 2, alien.getBounds().x, alien.getBounds().y);

		// The hint shows only until hintTimer expires and only while unpaused. The timer ticks
		// even when the world is suspended.
		if(!Game.instance.paused && !hintTimer.isExpired())
		{
			// getTheme is called each time this text is drawn; the cast expects a
			// ComputerTheme.
			offscreenGraphics.setColor(GameApplet.instance.getTheme().textColor());
			offscreenGraphics.setFont(((ComputerTheme)GameApplet.instance.getTheme()).smallFont);
			GraphicsUtils.drawWrappedText(offscreenGraphics, "Press 'I' for help", bounds.width - margin, 3, 3);
		}
		if(Game.instance.paused)
		{
			offscreenGraphics.setColor(GameApplet.instance.getTheme().textColor());
			offscreenGraphics.setFont(((ComputerTheme)GameApplet.instance.getTheme()).smallFont);
			GraphicsUtils.drawWrappedText(offscreenGraphics, "The End" + " (" + Game.instance.player.endingText + ")", bounds.width - margin, 3, 3);
		}
		// the offscreen buffer's top-left quarter is drawn scaled up twice
		g.drawImage(offscreenImage, 0, 0, bounds.width, bounds.height, 0, 0, bounds.width/2, bounds.height/2, null);
	}
	
	private static int debugLevel = 0;
	
	public final void onKeyPressed(KeyEvent event)
	{
		handleKey(event, true);
	}
	
	public final void onKeyReleased(KeyEvent event)
	{
		handleKey(event, false);
	}
	
	private void handleKey(KeyEvent event, boolean pressed)
	{
		// Only key presses act; releases are ignored.
		if(!pressed) return;
		switch(event.getKeyCode())
		{
			// Keys 1 and 0 both raise debugLevel, and key 2 lowers it.
			case KeyEvent.VK_1:
			case KeyEvent.VK_0: debugLevel++;
				break;
			case KeyEvent.VK_2: debugLevel--;
				break;
			case KeyEvent.VK_R:
				{
					// The world is rebuilt only when help is closed.
					if(helpOverlay == null) HugeAlienApp.app.rebuildWorld();
				}
				break;
			case KeyEvent.VK_I:
				{
					if(helpOverlay == null) helpOverlay = new IntroScreen(this, new Rectangle(0, 0, bounds.width, bounds.height));
					else HugeAlienApp.world.closeHelp();
				}
				break;
		}
	}
	
	public final void onMouseDrag(Point pos)
	{
		// Halved because paint draws the buffer at double scale. A pointer at (100, 60) puts the
		// alien at (50, 30).
		Game.instance.player.x = pos.x/2;
		Game.instance.player.y = pos.y/2;
	}
	
	public final void onActivate()
	{
		Game.instance.suspended = false;
	}
	
	public final void onDeactivate()
	{
		Game.instance.suspended = true;
	}
	
	public final void closeHelp()
	{
		GameCanvas.instance.removeComponent(helpOverlay);
		helpOverlay = null;
	}
}
