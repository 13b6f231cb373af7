/*
 * A map building that draws one fixed frame of the buildings sprite sheet, chosen by its type and
 * the game's pause flag.
 */
package com.quavonex.hugealien;

import com.quavonex.gamelib.ResourceCache;
import com.quavonex.gamelib.SpriteSheet;
import java.awt.Graphics;

public final class Building extends Entity {
	private int type;

	private SpriteSheet sprite;

	public Building(final int type, final int x, final int y) {
		this.x = x;
		this.y = y;
		this.type = type;

		sprite = new SpriteSheet(ResourceCache
				.getImage("buildings.png"), 20, 22);
	}

	public final void draw(final Graphics g, final int screenX, final int screenY) {
		// Type 1 shows frame 2 while the game is paused and frame 3 otherwise; any type other than
		// 1 or 2 draws nothing.
		switch(type) {
			case 1:
				if(!Game.instance.paused) sprite.drawFrame(g, 3, screenX, screenY);
				else sprite.drawFrame(g, 2, screenX, screenY);
				break;
			case 2:
				sprite.drawFrame(g, 4, screenX, screenY);
				break;

		}
	}
}
