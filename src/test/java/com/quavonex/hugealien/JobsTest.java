/*
 * Plays each of the game's jobs end to end through a fresh AppletHost per test, so every test
 * starts on a newly built world and ends with the applet destroyed. Input arrives as mouse and key
 * events sent to the canvas, and the world is advanced by calling HugeAlienApp.world.tick() on the
 * event thread instead of waiting for the game thread. Game.instance and HugeAlienApp.world are
 * static and re-read after any rebuild. The helpers read the alien's position, rewire district
 * links into allied pairs (RulesTest reuses this), and search thread stacks for engine methods.
 */
package com.quavonex.hugealien;

import static com.quavonex.hugealien.AppletHost.edt;
import static com.quavonex.hugealien.AppletHost.entities;
import static java.awt.event.MouseEvent.MOUSE_DRAGGED;
import static java.awt.event.MouseEvent.MOUSE_ENTERED;
import static java.awt.event.MouseEvent.MOUSE_EXITED;
import static java.awt.event.MouseEvent.MOUSE_MOVED;
import static java.awt.event.MouseEvent.MOUSE_PRESSED;
import static java.awt.event.MouseEvent.MOUSE_RELEASED;
import static org.junit.jupiter.api.Assertions.*;

import com.quavonex.gamelib.ResourceCache;
import com.quavonex.gamelib.SoundPlayer;
import com.quavonex.gamelib.SoundSequence;
import com.quavonex.gamelib.UiComponent;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.geom.QuadCurve2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** One test for each job the game offers, driven through the applet as its host starts it. */
class JobsTest
{
	/**
	 * Nulled by the destroy test, which closes the host itself, so it is not closed twice.
	 */
	private AppletHost host;

	@BeforeEach
	void startApplet() throws Exception
	{
		host = new AppletHost();
	}

	@AfterEach
	void closeApplet() throws Exception
	{
		if (host != null)
			host.close();
	}

	static Point alienAt()
	{
		// World position, half the canvas coordinates given to the mouse.
		return new Point(Game.instance.player.x, Game.instance.player.y);
	}

	/** Links every district as a pair among the first n, allied, and leaves the rest alone. */
	static void pairUp(int n)
	{
		// A copy fixes the pairing order.
		List<District> v = new ArrayList<>(Game.instance.population.villagers);
		// Each district captures every neighbour, unlinking it; toArray snapshots neighbors
		// because capture changes them.
		for (District d : v)
			for (Object to : d.neighbors.toArray())
				d.capture((District) to);
		// Districts i and i + 1 become allies both ways; with odd n the last links back, so n = 11
		// gives 0-1 to 8-9, then 10-9.
		for (int i = 0; i < n; i += 2)
		{
			District a = v.get(i), b = v.get(i + 1 < n ? i + 1 : i - 1);
			a.connect(b, true);
			b.connect(a, true);
		}
		// Clears the state that capture set.
		for (District d : v)
			d.setState(0);
	}

	@Test
	void startShowsTheCityWithElevenHousesAndTheirLinks() throws Exception
	{
		edt(() -> {
			// Eleven houses, one link renderer and at least one link in the 240 × 232 area are
			// expected; painting must not throw.
			assertSame(HugeAlienApp.world, host.canvas().scene);
			assertEquals(11, entities(House.class).size());
			assertEquals(1, entities(LinkRenderer.class).size());
			assertFalse(Game.instance.grid.collectLinks(new Rectangle(0, 0, 240, 232)).isEmpty());
			assertNotNull(((ComputerTheme) host.app.getTheme()).smallFont);
			HugeAlienApp.world.paint(new BufferedImage(480, 480, BufferedImage.TYPE_INT_RGB).getGraphics());
		});
	}

	@Test
	void musicPlaysItsClipsOneAfterAnother() throws Exception
	{
		// Waits up to 300 × 50 ms = 15 s for the music to move to another clip.
		SoundSequence music = ResourceCache.getClip("crickets.ogg").sequence;
		int first = music.index;
		for (int i = 0; i < 300 && music.index == first; i++)
			Thread.sleep(50);
		assertNotEquals(first, music.index);
	}

	@Test
	void mouseMovesTheAlienToHalfItsPositionInsideThePlayArea() throws Exception
	{
		edt(() -> {
			// (200, 150) halves to (100, 75) at once; a drag to (478, 478) halves to (239, 239),
			// which the next tick clamps to (221, 215).
			host.mouse(MOUSE_MOVED, 200, 150);
			assertEquals(new Point(100, 75), alienAt());
			host.mouse(MOUSE_DRAGGED, 478, 478);
			HugeAlienApp.world.tick();
			assertEquals(new Point(240 - 19, 240 - 8 - 17), alienAt());
		});
	}

	@Test
	void mouseDownCutsTheHostileLinkUnderTheAlien() throws Exception
	{
		edt(() -> {
			CityMap grid = Game.instance.grid;
			List<House> houses = entities(House.class);
			House[] pair = null;
			QuadCurve2D c = null;
			// Among hostile links, connected but not allied, the one with the smallest
			// control-point y is chosen.
			for (House a : houses)
				for (House b : houses)
					if (a.person.isConnectedTo(b.person) && !a.person.alliedNeighbors.contains(b.person))
					{
						QuadCurve2D curve = grid.curveBetween(a, b, 0);
						if (c == null || curve.getCtrlY() < c.getCtrlY()) { c = curve; pair = new House[] { a, b }; }
					}
			// A quadratic curve's middle is (start + 2 × control + end) / 4; the alien goes 14
			// left and 8 up from it, as in RulesTest, and the mouse gets twice that.
			int x = (int) Math.round((c.getX1() + 2 * c.getCtrlX() + c.getX2()) / 4) - 14;
			int y = (int) Math.round((c.getY1() + 2 * c.getCtrlY() + c.getY2()) / 4) - 8;
			int stars = entities(Star.class).size();
			host.mouse(MOUSE_MOVED, 2 * x, 2 * y);
			host.mouse(MOUSE_PRESSED, 2 * x, 2 * y);
			HugeAlienApp.world.tick();
			host.mouse(MOUSE_RELEASED, 2 * x, 2 * y);

			District a = pair[0].person, b = pair[1].person;
			assertFalse(a.isConnectedTo(b) || b.isConnectedTo(a));
			// Each side records the other as captured, and the star count grows by
			// population.count.
			assertTrue(a.captured.contains(b) && b.captured.contains(a));
			assertTrue(Game.instance.population.count > 0);
			assertEquals(stars + Game.instance.population.count, entities(Star.class).size());
			assertFalse(Game.instance.player.cutting);
		});
	}

	@Test
	void lonelyDistrictLinksToTheNearestFreeDistrict() throws Exception
	{
		edt(() -> {
			// The best-linked house is chosen, then all its links are removed on both sides.
			House house = entities(House.class).stream().max(Comparator.comparingInt(h -> h.person.neighbors.size())).get();
			District d = house.person;
			for (Object to : d.neighbors.toArray())
			{
				((District) to).neighbors.remove(d);
				d.neighbors.remove(to);
			}
			for (Object v : Game.instance.population.villagers)
				((District) v).setState(0);
			int stars = entities(Star.class).size();
			// One update must give it exactly one partner, allied both ways, and one new star.
			house.update();

			assertEquals(1, d.neighbors.size());
			District partner = (District) d.neighbors.iterator().next();
			assertTrue(d.alliedNeighbors.contains(partner) && partner.alliedNeighbors.contains(d));
			assertEquals(stars + 1, entities(Star.class).size());
			// Called before alliedPairs is read, so the new pair is included.
			Game.instance.grid.collectLinks(new Rectangle(0, 0, 240, 232));
			assertTrue(Game.instance.grid.alliedPairs.stream().anyMatch(p -> Arrays.asList((House[]) p).contains(house)));
		});
	}

	@Test
	void endingsFollowTheLinksLeftAndAClickAnchorsTheMoon() throws Exception
	{
		String[] endings = new String[3];
		// Pairing none, all eleven, or the first ten must give the three endings in order; one
		// tick pauses the game.
		int[] paired = { 0, 11, 10 };
		for (int i = 0; i < 3; i++)
		{
			final int n = i;
			edt(() -> {
				HugeAlienApp.app.rebuildWorld();
				pairUp(paired[n]);
				HugeAlienApp.world.tick();
				assertTrue(Game.instance.paused);
				endings[n] = Game.instance.player.endingText;
			});
		}
		assertArrayEquals(new String[] { "Tragedy", "All Happiness", "Survivors Love" }, endings);

		edt(() -> {
			// While paused, a click at canvas (60, 40) anchors at (30, 20), and later moves must
			// not shift it.
			host.mouse(MOUSE_MOVED, 60, 40);
			host.mouse(MOUSE_PRESSED, 60, 40);
			HugeAlienApp.world.tick();
			host.mouse(MOUSE_RELEASED, 60, 40);
			host.mouse(MOUSE_MOVED, 300, 300);
			HugeAlienApp.world.tick();
			assertEquals(new Point(30, 20), Game.instance.player.anchor);
		});
	}

	@Test
	void keyIOpensHelpAndAClickOrIClosesIt() throws Exception
	{
		edt(() -> {
			GameScreen world = HugeAlienApp.world;
			Point p = new Point(100, 100);
			host.key(KeyEvent.VK_I);
			assertTrue(UiComponent.findAt(world, p, true) instanceof IntroScreen);
			host.mouse(MOUSE_PRESSED, p.x, p.y);
			assertSame(world, UiComponent.findAt(world, p, true));
			host.key(KeyEvent.VK_I);
			host.key(KeyEvent.VK_I);
			assertSame(world, UiComponent.findAt(world, p, true));
		});
	}

	@Test
	void keyRBuildsANewWorldWhileHelpIsClosed() throws Exception
	{
		edt(() -> {
			GameScreen world = HugeAlienApp.world;
			Game game = Game.instance;
			host.key(KeyEvent.VK_I);
			host.key(KeyEvent.VK_R);
			assertSame(world, HugeAlienApp.world);
			host.key(KeyEvent.VK_I);
			host.key(KeyEvent.VK_R);
			assertNotSame(world, HugeAlienApp.world);
			assertNotSame(game, Game.instance);
			assertSame(HugeAlienApp.world, host.canvas().scene);
			assertEquals(11, entities(House.class).size());
		});
	}

	@Test
	void pointerLeavingTheCanvasOrHostStopFreezesTheWorld() throws Exception
	{
		// An unclamped (239, 239) after a tick shows the world was frozen.
		Point outside = new Point(239, 239), clamped = new Point(240 - 19, 240 - 8 - 17);
		edt(() -> {
			host.mouse(MOUSE_EXITED, 0, 0);
			host.mouse(MOUSE_DRAGGED, 478, 478);
			HugeAlienApp.world.tick();
			assertEquals(outside, alienAt());
			host.mouse(MOUSE_ENTERED, 478, 478);
			HugeAlienApp.world.tick();
			assertEquals(clamped, alienAt());

			// Stopping the applet freezes the world as leaving the canvas does; start resumes it.
			host.app.stop();
			host.mouse(MOUSE_DRAGGED, 478, 478);
			HugeAlienApp.world.tick();
			assertEquals(outside, alienAt());
			host.app.start();
			HugeAlienApp.world.tick();
			assertEquals(clamped, alienAt());
		});
	}

	static boolean running(String method)
	{
		// Any engine method with that name matches, so "run" covers every run in the package.
		return Thread.getAllStackTraces().values().stream().anyMatch(s -> Arrays.stream(s)
			.anyMatch(f -> f.getClassName().startsWith("com.quavonex.gamelib") && f.getMethodName().equals(method)));
	}

	@Test
	void destroyStopsTheSoundAndTheGameThreadAndRemovesTheCanvas() throws Exception
	{
		// Lets the sound and game threads reach playBuffer and run first.
		Thread.sleep(300);
		assertTrue(running("playBuffer") && running("run"));
		PrintStream err = System.err;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setErr(new PrintStream(printed));
		try
		{
			host.close();
		}
		finally
		{
			System.setErr(err);
		}
		assertEquals("", printed.toString());
		assertFalse(SoundPlayer.enabled);
		assertNull(host.canvas().getParent());
		assertFalse(running("playBuffer") || running("run"));
		host = null;
	}
}
