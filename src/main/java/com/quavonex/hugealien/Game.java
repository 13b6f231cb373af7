/*
 * Builds one game session and publishes it as the global instance that other classes read.
 */
package com.quavonex.hugealien;

public final class Game {
	public boolean suspended = false;
	public boolean paused = false;

	public Alien player;
	public CityMap grid;
	public Population population;

	public static Game instance;

	public Game() {
		Game.instance = this;

		player = new Alien();
		player.x = 50;
		player.y = 50;

		grid = CityMap.generate();
		grid.entities.add(player);

		// Must come after grid is assigned, because linking finds houses through
		// Game.instance.grid.
		population = Population.populate(grid);
	}
}
