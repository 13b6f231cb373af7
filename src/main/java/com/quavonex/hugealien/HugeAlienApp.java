/*
 * Applet entry point that sets 35 frames per second, installs ComputerTheme, hides the cursor,
 * starts a looping track sequence and builds the world. rebuildWorld makes a new Game and a fresh
 * GameScreen, first detaching the old screen through GameCanvas.removeComponent so the canvas
 * holds no stale references. setActive maps window activity onto the game's suspended flag.
 */
package com.quavonex.hugealien;

import com.quavonex.gamelib.GameApplet;
import com.quavonex.gamelib.GameCanvas;
import com.quavonex.gamelib.SoundPlayer;
import com.quavonex.gamelib.SoundSequence;
import com.quavonex.gamelib.Theme;

public class HugeAlienApp extends GameApplet
{
	public static HugeAlienApp app;
	public static GameScreen world;
	private ComputerTheme theme;
	private SoundSequence music;

	public final void setUpGame()
	{
		app = this;
		frameRate = 35;
		theme = new ComputerTheme();
		rootPanel.setCursorVisible(false);
		
		SoundPlayer.enabled = true;
		music = new SoundSequence(new String[] { "crickets.ogg", "crickets.ogg", "crickets.ogg", "music.ogg", "music.ogg" });
		music.looping = true;
		// Stopping, then setting index 0, restarts the sequence from its first track.
		music.stopCurrent();
		music.index = 0;
		music.playCurrent();
		
		rebuildWorld();
	}

	protected final void setActive(boolean active)
	{
		Game.instance.suspended = !active;
	}

	public final void rebuildWorld()
	{
		new Game();
		if (world != null)
			GameCanvas.instance.removeComponent(world);
		world = new GameScreen(null, getBounds());
		rootPanel.scene = world;
	}

	public final Theme getTheme()
	{
		return theme;
	}
}
