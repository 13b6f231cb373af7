/*
 * A speech balloon tied to one house. It sits beside the house and shows an icon picked from the
 * house's district status and state. update() counts a 3000 timer down and hides the balloon when
 * it expires, while House.resetBalloonTimer restarts the timer and shows it again. draw() mostly
 * returns early while the balloon is hidden or the status is 0, but it still draws in both cases
 * while the game is paused.
 */
package com.quavonex.hugealien;

import com.quavonex.gamelib.CountdownTimer;
import com.quavonex.gamelib.GraphicsUtils;
import com.quavonex.gamelib.ResourceCache;
import com.quavonex.gamelib.SpriteSheet;

import java.awt.Graphics;
import java.awt.Point;

public final class Balloon extends Entity
{
	private SpriteSheet balloonSprite;
	private SpriteSheet iconSprite;
	public House house;
	private boolean leftSide = false;
	/**
	 * Package-private so House can reset it directly.
	 */
	CountdownTimer timer = new CountdownTimer(3000);
	public boolean visible = true;

	public Balloon(House house)
	{
		this.house = house;

		// get sprites
		balloonSprite = new SpriteSheet(ResourceCache.getImage("balloon.png"), 23, 22);
		iconSprite = new SpriteSheet(ResourceCache.getImage("icons.png"), 13, 11);
		// A house at grid column 5 has x = 110 and bounds x = 100, so its balloon goes on the
		// left; at column 6, bounds x is 120 and the balloon goes on the right.
		if (house.getBounds().x < 120)
			leftSide = true;

		// set up position
		x = house.x;
		y = house.y;
	}

	public final void update()
	{
		if (!visible)
			return;

		timer.tick();
		if (timer.isExpired())
			visible = false;
	}

	/**
	 * The x and y arguments are ignored; placement comes from the entity's own coordinates.
	 */
	public final void draw(Graphics graphics, int x, int y)
	{
		if (!visible)
			if (!Game.instance.paused)
				return;

		if (house.person.getStatus() == 0 && !Game.instance.paused)
			return;

		Point iconOffset = null;
		// The balloon body is anchored 2 px above the entity: frame 0 by its bottom-left corner 3
		// px to the right, frame 1 by its bottom-right corner 3 px to the left. The icon is then
		// centred relative to that anchor, e.g. x = 110 on the left side gives bodyX 113 and icon
		// centre 124.
		int bodyY = this.y - 2;
		int bodyX = 0;
		
		// draw balloon
		if (leftSide)
		{
			bodyX = this.x + 3;
			balloonSprite.drawFrame(graphics, 0, bodyX, bodyY, GraphicsUtils.BOTTOM_EDGE);
			iconOffset = new Point(11, -11);
		}
		else
		{
			bodyX = this.x - 3;
			balloonSprite.drawFrame(graphics, 1, bodyX, bodyY, GraphicsUtils.BOTTOM_EDGE | GraphicsUtils.RIGHT_EDGE);
			iconOffset = new Point(-12, -11);
		}

		// draw icon
		int icon = 0;
		int status = house.person.getStatus();
		// While paused, the displayed status is forced to 2 when the district has a hostile
		// neighbour.
		if (Game.instance.paused)
		{
			if (house.person.hasHostileNeighbor())
				status = 2;
			else if (house.person.hasHostileNeighbor() && !house.person.alliedNeighbors.isEmpty())
				status = 1;
		}


		// Status 3 picks the icon from the district state (1 or 2 gives 1, 3 gives 2, 4 gives 0);
		// otherwise status 1 gives 0, status 2 gives 3, and anything else keeps 0.
		if (status == 3)
		{
			switch (house.person.state)
			{
				case 1:
				case 2:
					icon = 1;
					break;
				case 3:
					icon = 2;
					break;
				case 4:
					icon = 0;
					break;
			}
		}
		else
		{
			switch (status)
			{
				case 1:
					icon = 0;
					break;
				case 2:
					icon = 3;
					break;
			}
		}

		iconSprite.drawFrame(graphics, icon, bodyX + iconOffset.x, bodyY + iconOffset.y, GraphicsUtils.CENTER_HORIZONTAL | GraphicsUtils.CENTER_VERTICAL);
	}
}
