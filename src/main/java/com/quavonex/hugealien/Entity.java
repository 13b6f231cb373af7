/*
 * Base map object with integer coordinates; by default update and draw do nothing and bounds are
 * empty.
 */
package com.quavonex.hugealien;

import java.awt.Graphics;
import java.awt.Rectangle;

public class Entity {
	public int x, y;

	public void update() {

	}

	public void draw(final Graphics g, final int screenX, final int screenY) {

	}

	public Rectangle getBounds() {
		return new Rectangle();
	}

}
