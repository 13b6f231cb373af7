/*
 * Checks the rules behind the jobs directly on districts, houses, the city map and the alien,
 * without mouse or key input. One host serves the whole class; most tests call rebuildWorld first
 * so changes to the static Game.instance do not carry into the next. Game work runs on the event
 * thread through edt, except star placement, which generates its own CityMap on the JUnit thread
 * under a timeout.
 */
package com.quavonex.hugealien;

import static com.quavonex.hugealien.AppletHost.edt;
import static com.quavonex.hugealien.AppletHost.entities;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/** The rules of the districts, links, houses and endings that the jobs rest on. */
class RulesTest
{
	private static AppletHost host;

	@BeforeAll
	static void startApplet() throws Exception
	{
		host = new AppletHost();
	}

	@AfterAll
	static void closeApplet() throws Exception
	{
		host.close();
	}

	@Test
	void districtLinkStateAndCaptureRules() throws Exception
	{
		edt(() -> {
			District a = new District(), b = new District(), c = new District(), d = new District();
			// A new district has status 2 and may link; a hostile connect gives status 0 and
			// forbids relinking b.
			assertEquals(2, a.getStatus());
			assertTrue(a.canLink(b));
			a.connect(b, false);
			assertEquals(0, a.getStatus());
			assertTrue(a.hasHostileNeighbor());
			assertFalse(a.canLink(b));
			// With two links a third is refused, matching the at-most-two check below.
			a.connect(c, true);
			assertFalse(a.canLink(d));

			// Set so lastTurn can be seen to copy it at capture.
			Game.instance.population.count = 2;
			// Capture drops the link, freeing a slot for d while b stays refused.
			a.capture(b);
			assertFalse(a.isConnectedTo(b));
			assertFalse(a.hasHostileNeighbor());
			assertFalse(a.canLink(b));
			assertTrue(a.canLink(d));
			assertEquals(1, a.state);
			assertEquals(3, a.getStatus());
			assertEquals(2, a.lastTurn);

			// State 2 does not replace state 3; state 1 does.
			a.setState(3);
			a.setState(2);
			assertEquals(3, a.state);
			a.setState(1);
			assertEquals(1, a.state);
		});
	}

	@Test
	void linkHitTestFollowsTheDrawnCurve() throws Exception
	{
		edt(() -> {
			HugeAlienApp.app.rebuildWorld();
			CityMap grid = Game.instance.grid;
			House a = new House(new Point(1, 6), new District()), b = new House(new Point(8, 6), new District());
			// From (36,143) to (165,143), sagging through (100,159) at its middle.
			assertTrue(grid.curveCrosses(a, b, new Rectangle(97, 156, 6, 6)));
			assertFalse(grid.curveCrosses(a, b, new Rectangle(97, 140, 6, 6)));
			assertTrue(grid.curveCrosses(a, b, new Rectangle(33, 140, 6, 6)));
			assertTrue(grid.curveCrosses(a, b, new Rectangle(60, 0, 6, 240)));
			assertFalse(grid.curveCrosses(a, b, new Rectangle(200, 0, 6, 240)));
		});
	}

	@Test
	void populationPlacesOneHouseAStreetAndLinksOnlyDistantHouses() throws Exception
	{
		// Each of ten rebuilt worlds must give eleven houses on eleven streets, each on a
		// non-empty tile with at most two symmetric links, none to an adjacent district.
		for (int round = 0; round < 10; round++)
			edt(() -> {
				HugeAlienApp.app.rebuildWorld();
				List<House> houses = entities(House.class);
				Set<Integer> streets = new HashSet<>();
				for (House h : houses)
				{
					streets.add(h.position.x);
					assertTrue(Game.instance.grid.tiles[h.position.x][h.position.y] != 0);
					assertTrue(h.person.neighbors.size() <= 2);
					for (Object to : h.person.neighbors)
					{
						assertTrue(((District) to).isConnectedTo(h.person));
						assertFalse(Population.areAdjacent(h.person, (District) to));
					}
				}
				assertEquals(11, houses.size());
				assertEquals(11, streets.size());
			});
	}

	@Test
	void cuttingSkipsAlliedLinksAndCutsOncePerPress() throws Exception
	{
		edt(() -> {
			HugeAlienApp.app.rebuildWorld();
			// Clears every link so the two added houses hold the only one.
			JobsTest.pairUp(0);
			((District) Game.instance.population.villagers.get(0)).setState(1);
			Alien alien = Game.instance.player;
			House a = new House(new Point(1, 6), new District()), b = new House(new Point(8, 6), new District());
			Game.instance.grid.entities.add(a);
			Game.instance.grid.entities.add(b);
			a.person.connect(b.person, true);
			b.person.connect(a.person, true);
			// Places the alien over the curve's middle (100, 159).
			alien.x = 100 - 14;
			alien.y = 159 - 8;

			// An allied link is not cut, yet the press is spent: after the alliance is cleared
			// nothing is cut until cutting is set again.
			alien.setCutting(true);
			alien.update();
			assertTrue(a.person.isConnectedTo(b.person));

			a.person.alliedNeighbors.clear();
			b.person.alliedNeighbors.clear();
			alien.update();
			assertTrue(a.person.isConnectedTo(b.person));
			alien.setCutting(true);
			alien.update();
			assertFalse(a.person.isConnectedTo(b.person) || b.person.isConnectedTo(a.person));
			assertEquals(1, Game.instance.population.count);
		});
	}

	@Test
	@Timeout(value = 10, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
	void starsArePlacedWhereTheyTouchNoOtherEntity()
	{
		CityMap map = CityMap.generate();
		// A star fixed at (8, 8) takes a corner; each of ten placed stars must overlap no entity.
		Star corner = new Star(null, null, 0);
		corner.x = 8;
		corner.y = 8;
		map.entities.add(corner);
		for (int i = 0; i < 10; i++)
		{
			Star star = new Star(null, null, 0);
			map.placeStar(star);
			for (Object e : map.entities)
				assertTrue(e == star || !((Entity) e).getBounds().intersects(star.getBounds()));
		}
	}

	@Test
	void sixHousesLeftIsATragedyWhateverTheirLinks() throws Exception
	{
		edt(() -> {
			HugeAlienApp.app.rebuildWorld();
			List<House> houses = entities(House.class);
			// Six houses left must end in Tragedy after one tick.
			for (int i = 0; i < 5; i++)
				Game.instance.grid.entities.remove(houses.get(i));
			HugeAlienApp.world.tick();
			assertEquals("Tragedy", Game.instance.player.endingText);
		});
	}

	@Test
	void districtAloneTooLongLosesItsHouseAndItsCowLandsAsAStar() throws Exception
	{
		edt(() -> {
			HugeAlienApp.app.rebuildWorld();
			House house = entities(House.class).get(0);
			District d = house.person;
			// Every neighbour captures the district and its own set is cleared, leaving no link.
			Object[] neighbors = d.neighbors.toArray();
			for (Object to : neighbors)
				((District) to).capture(d);
			d.neighbors.clear();
			Game.instance.population.count = 4;
			house.update();
			assertEquals(3, d.state);

			boolean cowSeen = false;
			int stars = 0;
			// Records the star count when a cow first appears and stops once it is gone.
			for (int i = 0; i < 1000 && (!cowSeen || !entities(Cow.class).isEmpty()); i++)
			{
				if (!cowSeen && !entities(Cow.class).isEmpty())
				{
					cowSeen = true;
					stars = entities(Star.class).size();
				}
				HugeAlienApp.world.tick();
			}
			assertTrue(cowSeen && entities(Cow.class).isEmpty());
			assertTrue(entities(Star.class).size() > stars);
			assertFalse(entities(House.class).contains(house));
			assertFalse(Game.instance.population.villagers.contains(d));
			assertTrue(entities(Balloon.class).stream().noneMatch(bl -> bl.house == house));
			// The building must sit at the house tile scaled by 20 across and 22 down.
			assertTrue(entities(Building.class).stream().anyMatch(bd -> bd.x == house.position.x * 20 && bd.y == house.position.y * 22));
		});
	}
}
