/*
 * A captured figure that loops its animation and falls two pixels each update. Once it passes y
 * 232, it leaves a star in the grid, removes itself from the grid's entities and plays a thud
 * sound.
 */
package com.quavonex.hugealien;

import com.quavonex.gamelib.Animation;
import com.quavonex.gamelib.GraphicsUtils;
import com.quavonex.gamelib.SoundPlayer;
import java.awt.Graphics;
import java.awt.Rectangle;

public final class Cow extends Entity {
	private Animation sprite;
	private float fallSpeed;

	public Cow(final int x, final int y, final District district) {
		this.x = x;
		this.y = y;

		sprite = Animation.create("captured.png", 15, 7, 2);
		sprite.looping = true;
		sprite.playing = true;
	}

	public final Rectangle getBounds() {
		// Collision rect, horizontally centered on x
		return new Rectangle(x - sprite.sheet.frameWidth / 2, y,
				sprite.sheet.frameWidth, sprite.sheet.frameHeight);
	}

	public final void draw(final Graphics g, final int screenX, final int screenY) {
		sprite.sheet.drawFrame(g, sprite.frameOrder[sprite.frameIndex], screenX, screenY, GraphicsUtils.CENTER_HORIZONTAL);
	}

	public final void update() {
		sprite.update();

		fallSpeed = 2.0f;

		// The cast truncates, so with 2.0f each call moves exactly two pixels.
		y += (int)(fallSpeed);

		// The bounds top equals y, so a cow at y 231 moves to 233 and lands on that update.
		if(getBounds().y > 232) {
			Game.instance.grid.placeStar(new Star(null, null, 2));
			Game.instance.grid.entities.remove(this);
			SoundPlayer.play("thud.wav");
		}
	}
}
