/*
 * Sorts entities for drawing by a fixed layer, lowest first: stars and buildings, then houses,
 * then the link renderer and other types, then balloons, cows, and the alien last.
 */
package com.quavonex.hugealien;

import java.util.Comparator;

final class RenderOrderComparator implements Comparator
{
	RenderOrderComparator(CityMap map)
	{
	}

	public final int compare(Object object1, Object object2)
	{
		Entity a = (Entity)object1;
		Entity b = (Entity)object2;
		// Layers stay in 0..5, so the subtraction cannot overflow.
		return priority(a) - priority(b);
	}

	private int priority(Entity entity)
	{
		if((entity instanceof Star) || (entity instanceof Building)) return 0;
		else if(entity instanceof House) return 1;
		else if(entity instanceof Balloon) return 3;
		else if(entity instanceof LinkRenderer) return 2;
		else if(entity instanceof Cow) return 4;
		else if(entity instanceof Alien) return 5;
		return 2;
	}
}
