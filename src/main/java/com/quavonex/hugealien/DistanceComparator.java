/*
 * Orders districts by ascending Population.distance to a fixed source district, nearest first. The
 * Population argument is not kept.
 */
package com.quavonex.hugealien;

import java.util.Comparator;

final class DistanceComparator implements Comparator
{
	private District source;

	public DistanceComparator(Population p, District source)
	{
		this.source = source;
	}

	public final int compare(Object object1, Object object2)
	{
		District a = (District)object1;
		District b = (District)object2;

		float dist1 = Population.distance(a, source);
		float dist2 = Population.distance(b, source);
		if(dist1 < dist2) return -1;
		if(dist2 == dist1) return 0;
		return 1;
	}
}
