/*
 * Holds the city's tile grid and entity list, builds a random skyline, and answers geometric
 * questions for the rest of the game. It reports which house-to-house links a rectangle cuts,
 * whether a pixel lies on a building tile, and where a new star can sit. Links are drawn as
 * quadratic curves from curveBetween. collectLinks walks every house pair, refills the allied and
 * captured pair lists, and tests each connected pair's curve against the rectangle through
 * curveCrosses. Tiles are 20 by 22 pixels on a 240-pixel field.
 */
package com.quavonex.hugealien;

import com.quavonex.gamelib.Collision;
import com.quavonex.gamelib.CountdownTimer;
import com.quavonex.gamelib.RandomUtils;
import com.quavonex.gamelib.ResourceCache;
import com.quavonex.gamelib.SpriteSheet;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.QuadCurve2D;
import java.util.Vector;

public final class CityMap
{
	/**
	 * Indexed [column][row]. 0 is empty, and 1 and 2 select building sprite frames 0 and 1.
	 */
	int[][] tiles;
	int width;
	int height;

	public Vector entities = new Vector();
	SpriteSheet buildingSprite;
	/**
	 * Lowest column height in tiles, set by generate. Its large start value lets the first column
	 * set it.
	 */
	int minHeight = 10000;
	CountdownTimer growthTimer = new CountdownTimer(1000);
	Vector alliedPairs = new Vector();
	private Vector capturedPairs = new Vector();

	public CityMap()
	{
		buildingSprite = new SpriteSheet(ResourceCache.getImage("buildings.png"), 20, 22);
	}
	
	/**
	 * Pulls both endpoints toward each other and bends the control point 32 pixels below the
	 * midpoint, so arcs sag downward. For example, a(100,150) and b(40,100) differ by 50 ≥ 44 in
	 * y, giving y0 143 and y1 105. They then become x0 94 and x1 45, with the control point at
	 * (69, 156).
	 */
	QuadCurve2D curveBetween(House a, House b, int yOffset)
	{
		int x0 = a.x;
		int y0 = a.y;
		int x1 = b.x;
		int y1 = b.y;

		if(y0 - y1 >= 44)
		{
			y0 -= 7;
			y1 += 5;
		}
		else if(y1 - y0 >= 44)
		{
			y1 -= 7;
			y0 += 5;
		}

		if(x0 > x1)
		{
			x0 -= 6;
			x1 += 5;
		}
		else if(x0 < x1)
		{
			x0 += 6;
			x1 -= 5;
		}

		int cpx = (x0 + x1)/2;
		int cpy = (y0 + y1)/2;
		cpy = cpy + 32 + yOffset;

		return new QuadCurve2D.Float(x0, y0, cpx, cpy, x1, y1);
	}

	/**
	 * Checks each pair of houses once (j > i). As side effects it refills alliedPairs with
	 * mutually allied links and capturedPairs with captured ones. It returns only the connected
	 * pairs whose arc meets the surface.
	 */
	public final Vector collectLinks(Rectangle surface)
	{
		alliedPairs.clear();
		capturedPairs.clear();
		
		Vector list = new Vector();

		for(int i = 0; i < entities.size(); ++i)
		{
			if(entities.elementAt(i) instanceof House)
			{
				House a = (House)entities.elementAt(i);
				District from = a.person;
				for(int j = i + 1; j < entities.size(); ++j)
				{
					if(!(entities.elementAt(j) instanceof House)) continue;
					House b = (House)entities.elementAt(j);
					District to = b.person;
					// Only from.captured is checked, and the pair is stored as {b, a}, like the
					// other lists.
					if(from.captured.contains(to)) capturedPairs.add(new House[]{ b, a });
					if(from.isConnectedTo(to))
					{
						// Allied pairs need both sides to list each other, which is stricter than
						// the one-sided check Alien uses when cutting.
						if(from.alliedNeighbors.contains(to) && to.alliedNeighbors.contains(from))
							alliedPairs.add(new House[] { b, a });
						if(curveCrosses(a, b, surface))
						{
							// Stored as {b, a}, so Alien's linked[0] is the house later in the
							// entity list.
							list.add(new House[] { b, a });
						}
					}
				}
			}
		}

		return list;
	}

	boolean curveCrosses(House a, House b, Rectangle surface)
	{
		QuadCurve2D curve = curveBetween(a, b, 0);
		
		Collision collision = new Collision();
		// First a quick test of whether either endpoint lies inside the rectangle. The edge tests
		// run only if neither does.
		boolean result =
			collision.contains(curve.getX1(), curve.getY1(), surface.getX(), surface.getY(), surface.getWidth(), surface.getHeight()) ||
			collision.contains(curve.getX2(), curve.getY2(), surface.getX(), surface.getY(), surface.getWidth(), surface.getHeight());
		if(!result)
		{
			// The four calls swap the x and y roles to test the top, bottom, left and right edges
			// in turn, reusing ts as scratch space.
			double ts[] = new double[3];
			double x0 = curve.getX1();
			double y0 = curve.getY1();
			double cx = curve.getCtrlX();
			double cy = curve.getCtrlY();
			double x1 = curve.getX2();
			double y1 = curve.getY2();
			result =
				Collision.intersectsCurve(ts, y0, cy, y1, surface.getMinY(), x0, cx, x1, surface.getMinX(), surface.getMaxX()) ||      // top
				Collision.intersectsCurve(ts, y0, cy, y1, surface.getMaxY(), x0, cx, x1, surface.getMinX(), surface.getMaxX()) ||      // bottom
				Collision.intersectsCurve(ts, x0, cx, x1, surface.getMinX(), y0, cy, y1, surface.getMinY(), surface.getMaxY()) ||      // left
				Collision.intersectsCurve(ts, x0, cx, x1, surface.getMaxX(), y0, cy, y1, surface.getMinY(), surface.getMaxY());       // right
		}

		return result;
	}

	public final boolean inBounds(int x, int y)
	{
		return x >= 0 && y >= 0 && x < width && y < height;
	}

	public static CityMap generate()
	{
		// 12 columns of 11 rows, which is 240 by 242 pixels at 20x22 tiles.
		int[][] tiles = new int[12][11];
		CityMap map = new CityMap();
		map.tiles = tiles;
		map.width = tiles.length;
		map.height = tiles[0].length;
		
		int numHoles = 0;
		int[] holes = new int[numHoles];

		for(int i = 0; i < holes.length; ++i)
			holes[i] = RandomUtils.randomInRange(2, 8);

		int columnHeight = 5;
		for(int x = 0; x < tiles.length; ++x)
		{
			boolean occupied = false;
			for(int i = 0; i < holes.length; ++i)
				occupied = occupied || holes[i] == x || holes[i] == x + 1;
			// Column 6 is always left empty.
			if(occupied || x == 6) continue;
			int nextHeight;
			// A random walk within 5..8 that never repeats the previous height. From 5, a step of
			// -2..0 clamps back to 5 and is retried, so the next height is 6 or 7.
			do nextHeight = Math.max(5, Math.min(8, columnHeight + RandomUtils.randomInRange(-2, 2))); while(columnHeight == nextHeight);
			if(nextHeight < map.minHeight) map.minHeight = nextHeight;
			columnHeight = nextHeight;
			// For height 6 this fills rows 9 down to 6, then row 10, with the roof in row 5, so
			// the column spans rows 5..10.
			for(int size = 1; size < columnHeight - 1; ++size) tiles[x][11 - size - 1] = 1;
			tiles[x][10] = 1;
			int top = 11 - columnHeight;
			tiles[x][top] = 2;
		}

		// The link renderer is the only entity a fresh map holds.
		map.entities.add(new LinkRenderer());

		return map;
	}

	public final boolean isBlocked(int x, int y)
	{
		// floorDiv maps negative pixels to negative tiles (x = -1 gives column -1), which fall out
		// of bounds and count as open.
		int tx = Math.floorDiv(x, 20);
		int ty = Math.floorDiv(y, 22);
		if(inBounds(tx, ty)) return tiles[tx][ty] != 0;
		return false;
	}
	
	/**
	 * Retries random spots until the star's centre and two diagonal points are off buildings and
	 * its box overlaps no entity. It keeps trying with no limit.
	 */
	public final void placeStar(Star star)
	{
		Point point = null;
		while(point == null)
		{
			int x = RandomUtils.randomInRange(star.getBounds().width/2, 240 - star.getBounds().width/2);
			// The lower limit keeps stars above the shortest column. With minHeight 5 it is 240 -
			// 110 = 130.
			int y = RandomUtils.randomInRange(star.getBounds().height/2, 240 - minHeight * 22);
			if(isBlocked(x, y)) continue;
			if(isBlocked(x - star.getBounds().width, y - star.getBounds().height)) continue;
			if(isBlocked(x + star.getBounds().width, y + star.getBounds().height)) continue;
			// The star is moved to the spot being tried, so its box is tested there.
			star.x = x;
			star.y = y;
			Rectangle bounds = star.getBounds();
			boolean free = true;
			for(int i = 0; i < entities.size(); ++i)
			{
				Entity entity = (Entity)entities.elementAt(i);
				if(entity.getBounds().intersects(bounds) && star != entity)
				{
					free = false;
				}
			}
			if(free) point = new Point(x, y);
		}

		star.x = point.x;
		star.y = point.y;
		entities.add(star);
	}
	
	/**
	 * Returns the first house bound to this district, or null if none is.
	 */
	public final House findHouseFor(District person)
	{
		for(int i = 0; i < entities.size(); ++i)
		{
			Entity entity = (Entity)entities.elementAt(i);
			if(entity instanceof House)
			{
				House house = (House)entity;
				if(house.person == person) return house;
			}
		}
		return null;
	}
}
