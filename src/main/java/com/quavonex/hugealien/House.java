/*
 * A house entity on one grid cell. Each update drives its district's link cycle: it ends
 * cooldowns, links the district to the first eligible villager in DistanceComparator order, and
 * keeps the balloon up. While busy it plays one of two idle animations, alternating between them.
 * When a marked district's timer fires, the house is swapped for ruins and a Cow, its balloon is
 * removed, and the district is dropped from the population and from its neighbours. The
 * constructor adds a Balloon to Game.instance.grid, so the grid must exist first.
 */
package com.quavonex.hugealien;

import com.quavonex.gamelib.Animation;
import com.quavonex.gamelib.CountdownTimer;
import com.quavonex.gamelib.RandomUtils;
import com.quavonex.gamelib.SoundPlayer;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Collections;
import java.util.Vector;

public final class House extends Entity
{
	public Point position;
	public District person;
	private Animation leftSprite;
	private boolean busy = false;
	private Animation frontSprite;
	private CountdownTimer timer = new CountdownTimer(0);
	private Building building;
	private Balloon balloon;
	private Animation activeSprite;
	private boolean showFront = false;

	public House(Point position, District person)
	{
		this.position = position;
		this.person = person;

		// load the animations; the left one plays its frames in reverse
		frontSprite = Animation.create("inhouse.png", 12, 14, 4);
		leftSprite = Animation.create("inhouse-left.png", 12, 14, 4);
		// Reverses the left animation's frame order, so a four-entry order becomes 3, 2, 1, 0.
		for (int i = 0; i < leftSprite.frameOrder.length; i++)
			leftSprite.frameOrder[i] = leftSprite.frameOrder.length - i - 1;

		// set position
		x = position.x * 20 + 10;
		y = position.y * 22 + 11;
		building = new Building(1, position.x, position.y);
		timer.setDuration(RandomUtils.randomInRange(1000, 3000));

		// show a balloon
		balloon = new Balloon(this);
		Game.instance.grid.entities.add(balloon);
		// Random choice of which animation plays first; the choice then alternates on every start.
		showFront = RandomUtils.randomInRange(0, 1) == 0;
	}

	public final Rectangle getBounds()
	{
		return new Rectangle(x - 10, y - 11, 20, 22);
	}

	public final void draw(Graphics graphics, int x, int y)
	{
		// The building is drawn at the cell's top-left corner; the animation is inset 4 px and
		// shown only while busy and unfinished.
		building.draw(graphics, getBounds().x, getBounds().y);
		if (busy)
			if (!activeSprite.isFinished())
			{
				activeSprite.draw(graphics, getBounds().x + 4, getBounds().y + 4);
			}
	}

	public final void resetBalloonTimer()
	{
		// prevent balloon from disappearing
		balloon.timer.reset();
		balloon.visible = true;
	}

	public final void update()
	{
		if (Game.instance.paused)
		{
			if (person.getStatus() != 0)
				resetBalloonTimer();
		}

		// Status 1 sets frame duration 3, status 2 sets 6, status 3 sets 0, and anything else sets
		// 4; only the left animation gets this value.
		int duration = 4;
		if (person.getStatus() == 1)
			duration = 3;
		else if (person.getStatus() == 2)
			duration = 6;
		else if (person.getStatus() == 3)
			duration = 0;
		leftSprite.frameDuration = duration;

		// possibly break link
		boolean cooldownEnded = false;
		// The cooldown ticks only while the state is nonzero. On expiry, state 3 marks the
		// district for demolition at the next animation start, and any other state returns to 0.
		// cooldownEnded stops a new link from forming in the same update.
		if (person.state != 0)
		{
			person.cooldownTimer.tick();
			if (person.cooldownTimer.isExpired())
			{
				if (person.state == 3)
					person.marked = true;
				else
					person.state = 0;
				cooldownEnded = true;
			}
		}

		// make new link, unless a cooldown just ended
		if (!cooldownEnded && person.neighbors.size() == 0 && !Game.instance.paused)
		{
			// With count 10 and lastTurn 6 the gap is 4, which exceeds 3, so the district moves to
			// state 3 instead of seeking a link.
			if (Game.instance.population.count - person.lastTurn > 3)
			{
				person.setState(3);
			}
			else if (!Game.instance.population.anyDone())
			{
				Population p = Game.instance.population;
				// Sorting a clone keeps the population's own vector in its order. The loop links
				// only the first candidate that passes every check, and break stops it there.
				Vector people = (Vector) p.villagers.clone();
				Collections.sort(people, new DistanceComparator(p, person));
				for (int i = 0; i < people.size(); ++i)
				{
					District candidate = (District) people.elementAt(i);
					if (person != candidate && !Population.areAdjacent(person, candidate))
						if (candidate.getStatus() != 3 && candidate.canLink(person) && person.canLink(candidate))
						{
							// Both sides connect, a Star is placed for the pair, and both go to
							// state 4.
							person.connect(candidate, true);
							candidate.connect(person, true);
							Game.instance.grid.placeStar(new Star(person, candidate, 1));
							person.setState(4);
							candidate.setState(4);
							SoundPlayer.play("heartbeat.wav");
							break;
						}
				}
			}
		}

		// animate 1 frame
		leftSprite.update();
		frontSprite.update();
		if (busy)
		{
			// Busy ends only once both animations have finished, and the next start is scheduled
			// 700 to 1200 later.
			if (frontSprite.isFinished() && leftSprite.isFinished())
			{
				timer.setDuration(RandomUtils.randomInRange(700, 1200));
				busy = false;
			}
		}

		timer.tick();
		// While paused the update returns here, before any animation start, demolition or final
		// balloon reset.
		if (timer.isExpired() && !busy)
		{
			if (Game.instance.paused)
				return;

			busy = true;

			// restart both animations and alternate which one is shown
			frontSprite.frameIndex = 0;
			frontSprite.playing = true;
			leftSprite.frameIndex = 0;
			leftSprite.playing = true;
			activeSprite = showFront ? frontSprite : leftSprite;
			showFront = !showFront;

			// possibly destroy house, and all associated links
			District district = this.person;
			if (district.marked)
			{
				SoundPlayer.play("crash.wav");
				CityMap grid = Game.instance.grid;
				House deadHouse = this;
				grid.entities.remove(deadHouse);
				// The ruins sit at the cell's top-left corner, not at the house centre.
				Entity ruins = new Building(2, deadHouse.position.x * 20, deadHouse.position.y * 22);
				grid.entities.add(ruins);

				// remove any representing balloons on the grid
				for (int i = 0; i < grid.entities.size(); ++i)
				{
					Entity entity = (Entity) grid.entities.elementAt(i);

					// remove representing balloons
					if (entity instanceof Balloon)
					{
						Balloon representor = (Balloon) entity;
						if (representor.house == deadHouse)
						{
							grid.entities.removeElementAt(i);
							break;
						}
					}
				}

				// clean up the victim and information about him
				Population population = Game.instance.population;
				District victim = deadHouse.person;
				population.villagers.remove(victim);
				population.index += 1;
				// Every remaining villager connected to the victim drops it as a neighbour and
				// goes to state 2.
				for (int j = 0; j < population.villagers.size(); ++j)
				{
					district = (District) population.villagers.elementAt(j);
					if (district.isConnectedTo(victim))
					{
						district.neighbors.remove(victim);
						district.setState(2);
					}
				}

				// replace the house with a cow
				Game.instance.grid.entities.add(new Cow(x, y, this.person));
			}
		}

		// keep the balloon up while the status is not 0
		if (this.person.getStatus() != 0)
			resetBalloonTimer();
	}
}
