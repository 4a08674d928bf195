/*
 * Base for grid bots. On each turn, act() sends whatever getNextAction chooses to the entity.
 * Helpers pick targets, such as dots on either team's half or enemy pacmen, by comparing path
 * distances. Those distances come from one static table shared by every instance. The table is
 * built on first use by searching from each non-wall tile, and each constructor discards it. aStar
 * supplies the next step toward a chosen target.
 */
package de.fh.pacmanVS.bots;

import de.fh.game.gridBased.Bot;
import de.fh.game.gridBased.GridBasedLevel;
import de.fh.game.gridBased.GridEntity;
import de.fh.game.gridBased.Tile;
import de.fh.pacmanVS.VSPacman;
import de.fh.pacmanVS.enums.Team;
import de.fh.pacmanVS.enums.VSPToolType;
import de.fh.pacmanVS.enums.VSPacmanAction;
import de.fh.pacmanVS.enums.VSPacmanTileType;
import de.fh.util.Vector2;

import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;

public abstract class VSBot_Basic extends VSBot {
	private static final long serialVersionUID = 1L;

	// path distances from every passable tile to every other tile, computed lazily
	private static Hashtable<Vector2, double[][]> allDistances;

	public VSBot_Basic(VSPacman pacman, VSPToolType botType) {
		super(pacman, botType);
		// Because the table is static, constructing any bot makes all bots rebuild it from the
		// current level on the next distance() call.
		allDistances = null;
	}

	@Override
	public void act() {
		VSPacmanAction action = getNextAction();
		entity.act(action);
	}

	protected abstract VSPacmanAction getNextAction();

	protected Vector2 aStar(Vector2 start, Vector2 goal) {
        // A tile counts as passable when it is not a wall and the entity can pass whatever
        // occupies it.
        Bot<VSPacman>.AStar aStar = new AStar(entity.getLevel().getTiles(), start, goal, t ->{
        	if(t.getType() != VSPacmanTileType.WALL && entity.canPass((VSPacman) t.getEntity())) return true;
        	else return false;
		});
        // Removes and returns the first path entry, which callers use as the next step. Returns
        // null when no path exists or the path is empty.
        return (aStar.getPath()!=null && !aStar.getPath().isEmpty())?aStar.getPath().removeFirst():null;
    }
	
	/**
	 * Checks every own dot against every enemy pacman, including ghosts, and keeps the pair with
	 * the smallest distance. Ties keep the earlier dot. Returns null when there are no own dots or
	 * no enemies.
	 */
	protected Vector2 ownDotClosestToEnemy() {
		GridBasedLevel level = entity.getLevel();
		Vector2 result = null;
		int shortestDistance = Integer.MAX_VALUE;
		int distance = 0;
		List<Vector2> ownDots = ownDots();
		for(Vector2 dot : ownDots) {
			for(GridEntity ge : level.getEntities()) {
				if(ge instanceof VSPacman) {
					VSPacman vsp = (VSPacman) ge;
					if(vsp.getTeam()!=entity.getTeam()) {
						distance = distance(dot.getX(), dot.getY(), vsp.getX(), vsp.getY());
						if(distance < shortestDistance) {
							result = new Vector2(dot.getX(), dot.getY());
							shortestDistance = distance;
						}
					}
				}
			}
		}
		return result;
	}
	
	/**
	 * Despite its name, shortestDistance tracks the largest distance found; starting at MIN_VALUE
	 * lets the first pair win. Only dots with no entity on them are considered, and the result is
	 * the dot with the greatest distance to any enemy.
	 */
	protected Vector2 enemyDotFurthestFromEnemy() {
		GridBasedLevel level = entity.getLevel();
		Tile[][] tiles = level.getTiles();
		Vector2 result = null;
		int shortestDistance = Integer.MIN_VALUE;
		int distance = 0;
		List<Vector2> ownDots = enemyDots();
		for(Vector2 dot : ownDots) {
			if(tiles[dot.getX()][dot.getY()].getEntity()==null) {
				for(GridEntity ge : level.getEntities()) {
					if(ge instanceof VSPacman) {
						VSPacman vsp = (VSPacman) ge;
						if(vsp.getTeam()!=entity.getTeam()) {
							distance = distance(dot.getX(), dot.getY(), vsp.getX(), vsp.getY());
							if(distance > shortestDistance) {
								result = new Vector2(dot.getX(), dot.getY());
								shortestDistance = distance;
							}
						}
					}
				}
			}
		}
		return result;
	}

	/**
	 * BLUE owns columns 0 up to width/2, and the other team owns the rest. For a width of 7, BLUE
	 * gets columns 0–2 and the other team gets 3–6, so an odd middle column goes to the non-BLUE
	 * side.
	 */
	private List<Vector2> ownDots() {
		List<Vector2> result = new LinkedList<>();
		GridBasedLevel level = entity.getLevel();
		int startX = 0;
		int endX = 0;
		if(entity.getTeam()==Team.BLUE) {
			startX = 0;
			endX = level.getWidth() / 2;
		}else {
			startX = level.getWidth() / 2;
			endX = level.getWidth();
		}
		Tile[][] tiles = level.getTiles();
		for(int x = startX; x < endX; x++)
			for(int y = 0; y < level.getHeight(); y++)
				if(tiles[x][y].getType() == VSPacmanTileType.DOT)
					result.add(new Vector2(x, y));
		return result;
	}
	
	/**
	 * Mirrors ownDots, so the two lists together cover every dot on the map.
	 */
	private List<Vector2> enemyDots() {
		List<Vector2> result = new LinkedList<>();
		GridBasedLevel level = entity.getLevel();
		int startX = 0;
		int endX = 0;
		if(entity.getTeam()==Team.BLUE) {
			startX = level.getWidth() / 2;
			endX = level.getWidth();
		}else {
			startX = 0;
			endX = level.getWidth() / 2;
		}
		Tile[][] tiles = level.getTiles();
		for(int x = startX; x < endX; x++)
			for(int y = 0; y < level.getHeight(); y++)
				if(tiles[x][y].getType() == VSPacmanTileType.DOT)
					result.add(new Vector2(x, y));
		return result;
	}

	/**
	 * Ghosts are skipped, so the result is the nearest enemy that is not a ghost, or null if every
	 * enemy is a ghost.
	 */
	protected Vector2 closestEnemy() {
		GridBasedLevel level = entity.getLevel();
		Vector2 result = null;
		int shortestDistance = Integer.MAX_VALUE;
		int distance = 0;
		for(GridEntity ge : level.getEntities()) {
			if(ge instanceof VSPacman) {
				VSPacman vsp = (VSPacman) ge;
				if(vsp.getTeam()!=entity.getTeam()) {
					if((!vsp.isGhost())) {
						distance = distance(entity, vsp.getX(), vsp.getY());
						if(distance < shortestDistance) {
							result = new Vector2(vsp.getX(), vsp.getY());
							shortestDistance = distance;
						}
					}
				}
			}
		}
		return result;
	}

	/**
	 * Picks the unoccupied own dot farthest from this bot; the MIN_VALUE start lets the first
	 * candidate win.
	 */
	protected Vector2 furthestOwnDot() {
		GridBasedLevel level = entity.getLevel();
		Tile[][] tiles = level.getTiles();
		Vector2 result = null;
		int shortestDistance = Integer.MIN_VALUE;
		int distance = 0;
		for(Vector2 vector2 : ownDots()) {
			int x = vector2.getX();
			int y = vector2.getY();
			if(tiles[x][y].getEntity()==null) {
				distance = distance(entity, x, y);
				if(distance > shortestDistance) {
					result = new Vector2(x, y);
					shortestDistance = distance;
				}
			}
		}

		return result;
	}

	/**
	 * Picks the unoccupied enemy dot nearest this bot, or null if every enemy dot is occupied or
	 * none exist.
	 */
	protected Vector2 closestEnemyDot() {
		GridBasedLevel level = entity.getLevel();
		Tile[][] tiles = level.getTiles();
		Vector2 result = null;
		int shortestDistance = Integer.MAX_VALUE;
		int distance = 0;
		for(Vector2 vector2 : enemyDots()) {
			int x = vector2.getX();
			int y = vector2.getY();
			if(tiles[x][y].getEntity()==null) {
				distance = distance(entity, x, y);
				if(distance < shortestDistance) {
					result = new Vector2(x, y);
					shortestDistance = distance;
				}
			}
		}

		return result;
	}
	
	/**
	 * The first point must be a non-wall tile, because only those have a table; the stored double
	 * is truncated to an int.
	 */
	protected int distance(int x1, int y1, int x2, int y2) {
		if(allDistances==null) allDistances = calcAllDistances(entity.getLevel().getTiles());
		return (int)allDistances.get(new Vector2(x1, y1))[x2][y2];
	}

	/**
	 * Copies the level into a grid holding only WALL and EMPTY, so the search sees nothing but
	 * passability. Work and memory grow with open tiles times total tiles: a 20×10 level with 150
	 * open tiles runs 150 searches, each storing 200 values.
	 */
	private static Hashtable<Vector2, double[][]> calcAllDistances(Tile[][] tiles) {
		Hashtable<Vector2, double[][]> allDistances = new Hashtable<Vector2, double[][]>();
		VSPacmanTileType[][] state = new VSPacmanTileType[tiles.length][tiles[0].length];
		for(int x = 0; x < tiles.length; x++)
			for(int y = 0; y < tiles[0].length; y++)
				if(tiles[x][y].getType()==VSPacmanTileType.WALL) state[x][y] = VSPacmanTileType.WALL;
				else state[x][y] = VSPacmanTileType.EMPTY;

		// search without a goal and without heuristic fills the distance table for each start tile
		for(int x = 0; x < tiles.length; x++) {
			for(int y = 0; y < tiles[0].length; y++) {
				if(tiles[x][y].getType()!=VSPacmanTileType.WALL) {
					// A fresh array for each start tile keeps every start's distances separate
					// under its own key.
					double[][] distances = new double[tiles.length][tiles[0].length];
					de.fh.pacmanVS.bots.AStar.aStar(state, new Vector2(x, y), null, ptt -> ptt!=VSPacmanTileType.WALL, (v1, v2) -> 0.0, distances);
					allDistances.put(new Vector2(x, y), distances);
				}
			}
		}
		return allDistances;
	}

	/**
	 * Distance from the pacman's current tile to (x, y).
	 */
	protected int distance(VSPacman pacman, int x, int y) {
		return distance(pacman.getX(), pacman.getY(), x, y);
	}

	/**
	 * Distance between the current tiles of two pacmen.
	 */
	protected int distance(VSPacman pacman, VSPacman other) {
		return distance(pacman.getX(), pacman.getY(), other.getX(), other.getY());
	}
}
