/*
 * Checks the game library's engine rules one at a time: curve collision, frame-counted timers,
 * animation stepping, sprite-sheet slicing, the UI tree, the drawing-state stacks, random ranges,
 * sound playback and buffer loss. One AppletHost is started before the first test and closed after
 * the last, so GameCanvas.instance and other static engine state are shared by every test. Bodies
 * that reach the canvas, animations or drawing stacks run on the AWT event thread through edt.
 * Static values a test changes are put back before it ends.
 */
package com.quavonex.gamelib;

import static com.quavonex.hugealien.AppletHost.edt;
import static org.junit.jupiter.api.Assertions.*;

import com.quavonex.hugealien.AppletHost;

import java.awt.BufferCapabilities;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferStrategy;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The engine's rules: collisions, timers, animations, sprite sheets, the scene tree and drawing state. */
class EngineTest
{
	private static AppletHost host;

	@BeforeAll
	static void startApplet() throws Exception
	{
		// The canvas and drawing tests read GameCanvas.instance and expect it to be set once this
		// host has run init() and start().
		host = new AppletHost();
	}

	@AfterAll
	static void closeApplet() throws Exception
	{
		host.close();
	}

	/**
	 * Smallest concrete UiComponent, with an empty paint; the tree tests rely on its constructor
	 * attaching the box to the given parent.
	 */
	static final class Box extends UiComponent
	{
		Box(UiComponent parent, int x, int y, int w, int h)
		{
			super(parent, new Rectangle(x, y, w, h));
		}

		public void paint(Graphics g)
		{
		}
	}

	@Test
	void curveCrossesALineOnlyWithinTheCurveAndTheRange()
	{
		// One three-element scratch array is handed to every call.
		double[] v = new double[3];
		// y goes 0 -> 20 -> 0 over t (peak 10), x goes 0 -> 50 -> 100.
		assertTrue(Collision.intersectsCurve(v, 0, 20, 0, 5, 0, 50, 100, 0, 20));
		// At y = 5 the curve 40t(1 - t) is crossed at t ≈ 0.146 and 0.854, where x = 100t is about
		// 14.6 and 85.4, so 0..20 and 80..100 each hold a crossing and 30..70 none.
		assertTrue(Collision.intersectsCurve(v, 0, 20, 0, 5, 0, 50, 100, 80, 100));
		assertFalse(Collision.intersectsCurve(v, 0, 20, 0, 5, 0, 50, 100, 30, 70));
		// y = 15 lies above the peak of 10.
		assertFalse(Collision.intersectsCurve(v, 0, 20, 0, 15, 0, 50, 100, 0, 100));
		// A straight rising line has one root, outside [0,1] for y = 30.
		assertTrue(Collision.intersectsCurve(v, 0, 10, 20, 10, 0, 50, 100, 0, 100));
		assertFalse(Collision.intersectsCurve(v, 0, 10, 20, 30, 0, 50, 100, 0, 100));
		assertTrue(new Collision().contains(0, 0, 0, 0, 5, 5));
		assertFalse(new Collision().contains(5, 0, 0, 0, 5, 5));
	}

	@Test
	void countdownTakesOneFrameOfMillisecondsEachTick()
	{
		// frameRate is static, so it is restored in finally for the other tests.
		int rate = GameApplet.frameRate;
		try
		{
			GameApplet.frameRate = 28;
			CountdownTimer timer = new CountdownTimer(1000);
			// Twenty-eight ticks must leave the timer unexpired and a twenty-ninth expire it; at
			// 1000 / 28 truncated to 35 ms a tick, that is 980 then 1015 ms.
			for (int i = 0; i < 28; i++)
				timer.tick();
			assertFalse(timer.isExpired());
			timer.tick();
			assertTrue(timer.isExpired());
			timer.reset();
			assertFalse(timer.isExpired());
			// A zero duration counts as expired with no tick at all.
			timer.setDuration(0);
			assertTrue(timer.isExpired());
		}
		finally
		{
			GameApplet.frameRate = rate;
		}
	}

	@Test
	void animationLoopsOrStopsOnItsLastFrame() throws Exception
	{
		edt(() -> {
			Animation a = Animation.create("inhouse.png", 12, 14, 2);
			assertArrayEquals(new int[] { 0, 1, 2, 3 }, a.frameOrder);
			a.update();
			assertEquals(0, a.frameIndex);
			// Once playing, six updates reach index 3 and eight wrap a looping run back to 0, so
			// here the index moves every second update.
			a.playing = true;
			for (int i = 0; i < 6; i++)
				a.update();
			assertEquals(3, a.frameIndex);
			// The last frame reports finished while still playing; the updates after it clear
			// playing and keep index 3.
			assertTrue(a.isFinished() && a.playing);
			a.update();
			a.update();
			assertEquals(3, a.frameIndex);
			assertFalse(a.playing);

			a.frameIndex = 0;
			a.looping = a.playing = true;
			for (int i = 0; i < 8; i++)
				a.update();
			assertEquals(0, a.frameIndex);
			assertFalse(a.isFinished());
		});
	}

	@Test
	void spriteSheetFindsFramesRowByRowAndAlignsThem()
	{
		// 3 columns and 2 rows of 2x2 frames; the extra column and row of pixels are dropped.
		BufferedImage sheet = new BufferedImage(7, 5, BufferedImage.TYPE_INT_RGB);
		// Frame f gets colour f + 1 at column f % 3, row f / 3, so frame 4 is colour 5 at sheet
		// pixels 2..3, 2..3.
		for (int f = 0; f < 6; f++)
			for (int p = 0; p < 4; p++)
				sheet.setRGB(f % 3 * 2 + p % 2, f / 3 * 2 + p / 2, f + 1);
		SpriteSheet s = new SpriteSheet(sheet, 2, 2);
		// 7 / 2 = 3 columns and 5 / 2 = 2 rows give six frames.
		assertEquals(6, s.frameCount);

		// Drawn at (10, 10), the 2-pixel frame lands at (10, 10) unaligned, (9, 9) centred, (8, 8)
		// right and bottom; with CENTER_VERTICAL plus BOTTOM_EDGE, y is 8 as for BOTTOM_EDGE
		// alone.
		int[][] cases = {
			{ 0, 10, 10 },
			{ GraphicsUtils.CENTER_HORIZONTAL | GraphicsUtils.CENTER_VERTICAL, 9, 9 },
			{ GraphicsUtils.RIGHT_EDGE | GraphicsUtils.BOTTOM_EDGE, 8, 8 },
			{ GraphicsUtils.CENTER_VERTICAL | GraphicsUtils.BOTTOM_EDGE, 10, 8 },
		};
		for (int[] c : cases)
		{
			BufferedImage out = new BufferedImage(20, 20, BufferedImage.TYPE_INT_RGB);
			s.drawFrame(out.getGraphics(), 4, 10, 10, c[0]);
			// The mask drops alpha; the pixel just past the frame stays black, so exactly two
			// columns are drawn.
			assertEquals(5, out.getRGB(c[1], c[2]) & 0xffffff);
			assertEquals(5, out.getRGB(c[1] + 1, c[2] + 1) & 0xffffff);
			assertEquals(0, out.getRGB(c[1] + 2, c[2]) & 0xffffff);
		}
	}

	@Test
	void sceneTreeFindsChildrenInLocalCoordinatesAndReparents()
	{
		Box root = new Box(null, 0, 0, 100, 100);
		Box panel = new Box(root, 10, 10, 50, 50);
		Box button = new Box(panel, 5, 5, 10, 10);
		Box other = new Box(root, 10, 10, 80, 80);
		assertSame(button, UiComponent.findAt(root, new Point(16, 16), true));
		// (40, 40) lies in both panel and other; the expected hit is panel, the child added to
		// root first.
		assertSame(panel, UiComponent.findAt(root, new Point(40, 40), true));
		assertSame(other, UiComponent.findAt(root, new Point(70, 70), true));
		// x = 100 is just past root's 100-pixel width.
		assertNull(UiComponent.findAt(root, new Point(100, 50), true));
		// Both ancestor offsets, 10 + 5, are subtracted: (16, 17) becomes (1, 2).
		assertEquals(new Point(1, 2), button.toLocal(new Point(16, 17)));

		// The same parent set twice must leave one child entry, and a component made its own
		// parent must be ignored.
		button.setParent(other);
		button.setParent(other);
		button.setParent(button);
		assertSame(other, button.parent);
		assertFalse(panel.children.contains(button));
		assertEquals(1, other.children.size());
		button.setParent(null);
		assertNull(button.parent);
		assertTrue(other.children.isEmpty());
	}

	@Test
	void removeComponentDetachesAComponentAndForgetsItsTree() throws Exception
	{
		edt(() -> {
			GameCanvas canvas = GameCanvas.instance;
			// The shared scene is saved and restored so later tests see the host's own.
			UiComponent scene = canvas.scene;
			Box root = new Box(null, 0, 0, 100, 100);
			Box panel = new Box(root, 0, 0, 50, 50);
			new Box(panel, 0, 0, 10, 10);
			canvas.scene = root;
			canvas.removeComponent(null);
			canvas.removeComponent(panel);
			assertNull(panel.parent);
			assertTrue(root.children.isEmpty());
			// Removing the component that is the scene also clears the scene.
			canvas.removeComponent(root);
			assertNull(canvas.scene);
			canvas.scene = scene;
		});
	}

	@Test
	void offsetAndClipStacksRestoreTheGraphics() throws Exception
	{
		edt(() -> {
			Graphics2D g = new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB).createGraphics();
			// popOffset returns to the translation saved by the matching push: (10, 5) plus (3, 3)
			// and (1, 1) make (14, 6), and the pops give (10, 5) then (0, 0).
			GraphicsUtils.pushOffset();
			GraphicsUtils.translate(g, 10, 5);
			GraphicsUtils.pushOffset();
			GraphicsUtils.translate(g, 3, 3);
			GraphicsUtils.translate(g, 1, 1);
			GraphicsUtils.popOffset(g);
			assertEquals(10, g.getTransform().getTranslateX());
			assertEquals(5, g.getTransform().getTranslateY());
			GraphicsUtils.popOffset(g);
			assertEquals(0, g.getTransform().getTranslateX());

			// On a graphics with no clip, pushClip is expected to leave the whole canvas, 480
			// wide, as the clip.
			GraphicsUtils.pushClip(g);
			assertEquals(new Rectangle(0, 0, GameCanvas.instance.getWidth(), GameCanvas.instance.getHeight()), g.getClipBounds());
			g.setClip(5, 5, 20, 20);
			GraphicsUtils.pushClip(g);
			g.setClip(0, 0, 1, 1);
			GraphicsUtils.popClip(g);
			assertEquals(new Rectangle(5, 5, 20, 20), g.getClipBounds());
			GraphicsUtils.popClip(g);
			assertEquals(480, g.getClipBounds().width);

			// Popping the 1.0 alpha brings back 0.5, and popping that leaves full opacity.
			GraphicsUtils.pushAlpha(g, 0.5f);
			GraphicsUtils.pushAlpha(g, 1f);
			GraphicsUtils.popComposite(g);
			assertEquals(0.5f, ((java.awt.AlphaComposite) g.getComposite()).getAlpha());
			GraphicsUtils.popComposite(g);
			assertEquals(1f, ((java.awt.AlphaComposite) g.getComposite()).getAlpha());
		});
	}

	@Test
	void randomInRangeCoversBothBoundsInEitherOrder()
	{
		Set<Integer> seen = new HashSet<>();
		// Reversed bounds must still yield every value from 3 to 5 inclusive.
		for (int i = 0; i < 1000; i++)
		{
			int r = RandomUtils.randomInRange(5, 3);
			assertTrue(r >= 3 && r <= 5);
			seen.add(r);
		}
		assertEquals(Set.of(3, 4, 5), seen);
		assertEquals(7, RandomUtils.randomInRange(7, 7));
	}

	/** The live player threads of a clip. */
	static long players(SoundClip clip) throws Exception
	{
		// Reads SoundThread's private clip field and counts live threads holding this exact clip
		// instance.
		Field field = SoundThread.class.getDeclaredField("clip");
		field.setAccessible(true);
		long n = 0;
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (t instanceof SoundThread && t.isAlive() && field.get(t) == clip)
				n++;
		return n;
	}

	@Test
	void soundClipsDecodeLongFilesPlayOnceAtATimeAndASequenceEndsOnItsLastClip() throws Exception
	{
		// Silence that nearly fills the first 5,000,000-byte decode buffer, and silence that
		// overfills it.
		AudioFormat format = new AudioFormat(44100, 16, 2, true, false);
		for (int size : new int[] { 4999000, 5100000 })
		{
			// Written to the class-path root so getClip finds them by name; 16-bit stereo takes 4
			// bytes a frame, hence size / 4 frames.
			File file = new File(new File(EngineTest.class.getResource("/").toURI()), size + ".wav");
			file.deleteOnExit();
			AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(new byte[size]), format, size / 4), AudioFileFormat.Type.WAVE, file);
		}

		PrintStream err = System.err;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Anything printed to System.err fails the final check.
		System.setErr(new PrintStream(printed));
		try
		{
			ResourceCache.getClip("4999000.wav").play();
			SoundClip clip = ResourceCache.getClip("5100000.wav");
			clip.play();
			// A second play of a playing clip must not start another thread, and stop must leave
			// none.
			clip.play();
			assertEquals(1, players(clip));
			clip.stop();
			assertEquals(0, players(clip));

			SoundSequence sequence = new SoundSequence(new String[] { "thud.wav", "rip.wav" });
			sequence.playCurrent();
			// Polls up to 100 × 50 ms = 5 s; the index must then stay at 1, not wrap to 0.
			for (int i = 0; i < 100 && (sequence.index == 0 || players(sequence.clips[1]) > 0); i++)
				Thread.sleep(50);
			assertEquals(1, sequence.index);
			assertEquals(0, players(sequence.clips[1]));
		}
		finally
		{
			System.setErr(err);
		}
		assertEquals("", printed.toString());
	}

	@Test
	void aLostBufferSkipsOnlyOneFrame() throws Exception
	{
		int[] shown = new int[1];
		boolean[] lost = { true };
		// Reports its contents lost until the first getDrawGraphics call, and counts every show.
		BufferStrategy lostOnce = new BufferStrategy()
		{
			public BufferCapabilities getCapabilities() { return null; }
			public Graphics getDrawGraphics() { lost[0] = false; return new BufferedImage(480, 480, BufferedImage.TYPE_INT_RGB).getGraphics(); }
			public boolean contentsLost() { return lost[0]; }
			public boolean contentsRestored() { return false; }
			public void show() { shown[0]++; }
		};
		GameCanvas canvas = GameCanvas.instance;
		// Swapped in by reflection and restored in finally so the real strategy serves later
		// frames.
		Field field = GameCanvas.class.getDeclaredField("bufferStrategy");
		field.setAccessible(true);
		Object real = field.get(canvas);
		field.set(canvas, lostOnce);
		try
		{
			edt(canvas::run);
			edt(canvas::run);
		}
		finally
		{
			field.set(canvas, real);
		}
		// Over two frames, at least one must reach show.
		assertTrue(shown[0] > 0);
	}
}
