/*
 * Creates eleven districts, gives each a house on the city grid, then links pairs of districts.
 * Houses go in shuffled order into the column with the fewest houses among columns whose bottom
 * tile is 1. Each house takes a random free row of tile 1 or 2, at least two rows from the
 * previous house.
 */
package com.quavonex.hugealien;

import com.quavonex.gamelib.RandomUtils;
import java.awt.Point;
import java.util.Collections;
import java.util.Vector;

public final class Population {
	public int count = 0;
	public int index = 0;

	Vector villagers = new Vector();

	public Population() {

	}

	/**
	 * An empty list gives false.
	 */
	public final boolean anyDone() {
		for(int i=0; i<villagers.size(); ++i) {
			final District district = (District)villagers.elementAt(i);
			if(district.getStatus() == 3) {
				return true;
			}
		}

		return false;
	}

	public static Population populate(final CityMap grid) {
		final Population population = new Population();

		for(int i=0; i<11; ++i) {
			final District district = new District();
			population.villagers.add(district);
		}

		// Shuffling a copy randomizes placement order while villagers keeps creation order for
		// linking.
		final Vector shuffled = (Vector)population.villagers.clone();
		Collections.shuffle(shuffled);

		// generate houses in a fair manner
		// in each street, place a house... until all are placed.
		int lastRow = 0;

		for(int i=0; i<shuffled.size(); ++i) {
			final District district = (District)shuffled.elementAt(i);
			Point found = null;

			while(found == null) {
				// column with the fewest houses..
				int bestX = 0;

				// Ties keep the leftmost column, and if no column's bottom tile is 1, bestX stays
				// 0.
				int fewest = 1000;
				for(int col=0; col<grid.tiles.length; ++col) {
					if(grid.tiles[col][grid.height-1] == 1) {
						int houses = 0;
						for(int e=0; e<grid.entities.size(); ++e) {
							final Entity entity = (Entity)grid.entities.elementAt(e);
							if(entity instanceof House && ((House)entity).position.x == col) {
								houses++;
							}
						}
						if(houses < fewest) {
							fewest = houses;
							bestX = col;
						}
					}
				}

				// The row never reaches the bottom row at height-1.
				int ry = RandomUtils.randomInRange(0, grid.height-2);

				if(grid.tiles[bestX][ry] == 1 ||
						grid.tiles[bestX][ry] == 2) {
					final Point candidate = new Point(bestX, ry);
					// is there already a house on this spot?
					boolean occupied = false;
					for(int e=0; e<grid.entities.size(); ++e) {
						final Entity entity = (Entity)grid.entities.elementAt(e);
						if(entity instanceof House && ((House)entity).position.equals(candidate)) {
							occupied = true;
							break;
						}
					}
					if(!occupied) {
						// make sure choice is valid
						if((Math.abs(lastRow - ry) >= 2)) {
							found = candidate;
							lastRow = ry;
						}
					}
				}
			}

			// add only once we found a good spot
			grid.entities.add(new House(found, district));
		}

		// link villagers
		for(int i=0; i<population.villagers.size(); ++i) {
			final District from = (District)population.villagers.elementAt(i);

			for(int j=i+1; j<population.villagers.size(); ++j) {
				final District to = (District)population.villagers.elementAt(j);

				// Both districts must accept the link, and pairs with adjacent houses are skipped;
				// each accepted pair is connected in both directions.
				if(!to.canLink(from)) continue;

				if(i == 5) continue;
				if(!from.canLink(to)) continue;
				if(areAdjacent(from, to)) continue;

				from.connect(to, false);
				to.connect(from, false);
			}
		}

		return population;
	}

	/**
	 * Uses the houses' x and y fields, not their grid positions.
	 */
	public static float distance(final District a, final District b) {
		final House houseA = Game.instance.grid.findHouseFor(a);
		final House houseB = Game.instance.grid.findHouseFor(b);

		final float dx = houseA.x - houseB.x;
		final float dy = houseA.y - houseB.y;

		return (float)Math.sqrt(dx*dx + dy*dy);
	}

	public static boolean areAdjacent(final District a, final District b) {
		final House houseA = Game.instance.grid.findHouseFor(a);
		final House houseB = Game.instance.grid.findHouseFor(b);

		// Houses at (2,4) and (5,5) are adjacent; houses at (2,4) and (6,4) are not.
		if(Math.abs(houseA.position.x - houseB.position.x) <= 3 &&
				Math.abs(houseA.position.y - houseB.position.y) <= 1) return true;

		return false;
	}

}
