/*
 * An animated star entity centred on (x, y). It loops a ping-pong frame sequence of random length,
 * taken from star.png in the given palette.
 */
package com.quavonex.hugealien;

import com.quavonex.gamelib.Animation;
import com.quavonex.gamelib.RandomUtils;

import java.awt.Graphics;
import java.awt.Rectangle;

public final class Star extends Entity
{
	private Animation sprite;

	public Star(District from, District to, int palette)
	{
		// The sequence mirrors itself. Length 6 with palette 0 gives 0,1,2,2,1,0, and palette 1
		// adds 4 to each frame.
		int[] frames = new int[RandomUtils.randomInRange(2, 4)*2];
		for(int i = 0; i < frames.length/2; ++i)
		{
			frames[i] = i + (palette<<2);
			frames[frames.length-1-i] = i + (palette<<2);
		}
		this.sprite = Animation.create("star.png", 16, 16, 3);
		sprite.frameOrder = frames;
		sprite.frameIndex = 0;
		sprite.looping = true;
		sprite.playing = true;
	}

	public final Rectangle getBounds()
	{
		int w = sprite.sheet.frameWidth;
		int h = sprite.sheet.frameHeight;
		// Bounds are centred on x and y, so the coordinates placeStar assigns are the star's
		// centre.
		return new Rectangle(x - w/2, y - h/2, w, h);
	}

	public final void draw(Graphics g, int x, int y)
	{
		sprite.draw(g, getBounds().x, getBounds().y);
	}

	public final void update()
	{
		sprite.update();
	}
}
