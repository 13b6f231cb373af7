/*
 * A node in the district graph. neighbors holds live links, alliedNeighbors the ones marked allied
 * when connecting, and captured the districts a cut has taken from neighbors. capture moves a
 * district from neighbors to captured, sets state 1 and records the population count.
 */
package com.quavonex.hugealien;

import com.quavonex.gamelib.CountdownTimer;

import java.util.HashSet;
import java.util.Iterator;

public final class District
{
	public HashSet neighbors = new HashSet();
	CountdownTimer cooldownTimer = null;
	public int state;
	boolean marked = false;
	public HashSet captured = new HashSet();
	public HashSet alliedNeighbors = new HashSet();
	int lastTurn;

	public final void connect(District d, boolean allied)
	{
		neighbors.add(d);
		if (allied) alliedNeighbors.add(d);
	}
	
	public final int getStatus()
	{
		// Any nonzero state reports 3. Otherwise a district with no links reports 2, and a linked
		// one reports 0.
		if(state != 0) return 3;
		if(neighbors.size() == 0) return 2;
		return 0;
	}
	
	public final boolean hasHostileNeighbor()
	{
		for(Iterator it = neighbors.iterator(); it.hasNext(); )
		{
			District to = (District)it.next();
			if(!alliedNeighbors.contains(to) && !neighbors.isEmpty()) return true;
		}
		return false;
	}

	public final boolean isConnectedTo(District other)
	{
		return neighbors.contains(other);
	}
	
	public final void capture(District to)
	{
		setState(1);
		captured.add(to);
		neighbors.remove(to);
		lastTurn = Game.instance.population.count;
	}

	public final void setState(int state)
	{
		// Once state is 3, only a change to 1 goes through. Every accepted change starts a fresh
		// cooldown timer.
		if(this.state == 3 && state != 1) return;
				
		cooldownTimer = new CountdownTimer(1500);
		this.state = state;
	}
	
	public final boolean canLink(District other)
	{
		// At most two live links, and never to a captured or already linked district.
		if(neighbors.size() >= 2 || captured.contains(other) || neighbors.contains(other)) return false; 
		return true;
	}
}
