package de.fh.game.gridBased;

import de.fh.util.Vector2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.function.Predicate;

/**
 * Parent class for all bots/gameMods
 * 
 * @param <E> the entity that the bot controls
 */
public abstract class Bot<E extends GridEntity> implements IBot, Serializable{

	private static final long serialVersionUID = 1L;

	private static int botCount;
	private final int ID;
	protected E entity;
	private boolean playing;

	public Bot(E entity) {
		this.playing = true;
		this.entity = entity;
		entity.setParticipant(this);
		// IDs come from a counter shared by all Bot subclasses, starting at 0 in creation order.
		ID = botCount++;
	}

	/**
	 * method called every time the Bot should act
	 */
	@Override
	public abstract void act();

	/**
	 * get the acronym (prefix) of this bot
	 * 
	 * @return
	 */
	@Override
	public abstract String getAcronym();

	public final int getID() {
		return ID;
	}

	@Override
	public final E getEntity() {
		return entity;
	}

	public final void setEntity(E entity) {
		this.entity = entity;
	}

	@Override
	public final boolean isPlaying() {
		return playing;
	}

	@Override
	public final void setPlaying(boolean playing) {
		this.playing = playing;
	}

	@Override
	public final String getType() {
		// Example: "class de.fh.bots.MyBot" becomes "MyBot"; a nested class keeps its
		// "Outer$Inner" form.
		String type = getClass().toString();
		type = type.replaceAll("class ", "");
		String[] split = type.split("\\.");
		type = split[split.length - 1];
		return type;
	}

	/**
	 * gives the full name of the bot<br>
	 * - made up of the bots type, an underscore and an ID
	 * 
	 * @return
	 *     a description describing the bot
	 */
	@Override
	public final String getName() {
		// Example: "MyBot_ID=3".
		return getType() + "_ID=" + ID;
	}

	/**
	 * class that can create a path (list of vectors) from start to goal by applying the A* algorithm to a grid (provided)
	 */
	protected class AStar {

		private LinkedList<Vector2> path;
		private HashSet<Vector2> closedSet;
		private HashSet<Vector2> openSet;
		private HashMap<Vector2, Vector2> cameFrom;
		private HashMap<Vector2, Integer> gScore; // actual cost
		private HashMap<Vector2, Integer> fScore; // total except approx.
		private Vector2 start;
		private Vector2 goal;
		private Tile[][] worldView;
		private Predicate<Tile> filter;

		/**
		 * create a new instance (will create the path in the constructor)
		 * 
		 * @param worldView
		 *     the game's Tilemap/worldView (from level.get2DTileMap())
		 * @param start
		 *     the start coordinates of the path
		 * @param goal
		 *     the end coordinates of the path
		 * @param filter
		 *     the filter to use - defines which tiles can be moved upon (true = passable, false = unpassable)
		 *     - can't return null
		 */
		public AStar(Tile[][] worldView, Vector2 start, Vector2 goal, Predicate<Tile> filter) {
			// check if the input data is valid
			if (start == null || goal == null) return;
			// With a null start or goal all fields stay null, so getPath() returns null and
			// printPath() prints nothing.
			this.worldView = worldView;
			this.start = start;
			this.goal = goal;
			this.filter = filter;
			closedSet = new HashSet<>();
			openSet = new HashSet<>();
			openSet.add(start);
			cameFrom = new HashMap<>();

			// generate gScore (actual cost)
			gScore = new HashMap<>();
			// Every cell is pre-filled with its Manhattan distance from start; cells reached by
			// the search are overwritten below.
			for (int x = 0; x < worldView.length; x++)
				for (int y = 0; y < worldView[x].length; y++) {
					Vector2 f = new Vector2(x, y);
					gScore.put(f, distBetween(start, f));
				}
			gScore.put(start, 0); // cost of getting from the start node to the start node is of course zero

			// generate fScore (total except approx.)
			fScore = new HashMap<>();
			// Pre-filled with the distance to goal, so getLowestFNode can compare any candidate
			// without a missing key.
			for (int x = 0; x < worldView.length; x++)
				for (int y = 0; y < worldView[x].length; y++) {
					Vector2 f = new Vector2(x, y);
					fScore.put(f, distBetween(goal, f));
				}
			// Example: start (1,1), goal (4,3) gives 2*(3+2) = 10.
			fScore.put(start, heuristicCostEstimate(start, goal));

			// start A*
			while (!openSet.isEmpty()) {
				Vector2 current = getLowestFNode(openSet);
				if (current.equals(goal)) {
					path = reconstructPath(cameFrom, current);
					// The reconstructed path starts with the start cell; dropping it leaves the
					// next step first. When start equals goal the path is empty, not null.
					if (path != null) path.removeFirst(); // remove current position from path
					return;
				}

				openSet.remove(current);
				closedSet.add(current);
				for (Vector2 neighbor : getNeighbors(current)) {
					// A neighbor is scored only on its first discovery; cells already open are not
					// re-scored, so the first found route to a cell is kept.
					if (neighbor != null && filter.test(getTile(neighbor))
							&& !closedSet.contains(neighbor) && !openSet.contains(neighbor)) {
						cameFrom.put(neighbor, current);
						gScore.put(neighbor, gScore.get(current) + distBetween(current, neighbor));
						fScore.put(neighbor, gScore.get(neighbor) + heuristicCostEstimate(neighbor, goal));

						openSet.add(neighbor);
					}
				}
			}
			// Null when the open set runs out without reaching goal, i.e. goal is unreachable
			// through passable tiles.
			path = null; // is null by default
		}

		/**
		 * get the neighbors of a Vector2 coordinate
		 * 
		 * @param current
		 *     the Vector2 coordinate to get the neighbors of
		 * @return
		 *     an array containing up to 4 Vector2 (neighbors); North, West, South, East
		 */
		private Vector2[] getNeighbors(Vector2 current) {
			ArrayList<Vector2> v = new ArrayList<>();
			if (onGrid(current.getX(), current.getY() - 1))
				v.add(new Vector2(current.getX(), current.getY() - 1));
			if (onGrid(current.getX() - 1, current.getY()))
				v.add(new Vector2(current.getX() - 1, current.getY()));
			if (onGrid(current.getX(), current.getY() + 1))
				v.add(new Vector2(current.getX(), current.getY() + 1));
			if (onGrid(current.getX() + 1, current.getY()))
				v.add(new Vector2(current.getX() + 1, current.getY()));
			Vector2[] neighbors = new Vector2[v.size()];
			for (int i = 0; i < v.size(); i++)
				neighbors[i] = v.get(i);
			return neighbors;
		}

		/**
		 * check whether a coordinate is within a grid or not
		 * 
		 * @param x the x coordinate
		 * @param y the y coordinate
		 * @return {@code true} if the coordinate is within the grid; {@code false} if not
		 */
		private boolean onGrid(int x, int y) {
			// Height is taken from column 0, so the grid must be non-empty and rectangular.
			if (x > -1 && y > -1 && x < worldView.length && y < worldView[0].length)
				return true;
			return false;
		}

		/**
		 * get the Vector2 in a HashSet with the lowest fScore
		 * 
		 * @param candidates
		 *     the HashSet to chose a minimum from
		 * @return
		 *     - Returns null if openSet is empty
		 */
		private Vector2 getLowestFNode(HashSet<Vector2> candidates) {
			// the first node is always taken; later nodes only replace it if they are passable and have a lower fScore
			Iterator<Vector2> it = candidates.iterator();
			Vector2 result = null;
			while (it.hasNext()) {
				Vector2 next = it.next();
				if (result == null
						|| (fScore.get(result) > fScore.get(next) && filter.test(getTile(next)))) {
					result = next;
				}
			}
			return result;
		}

		/**
		 * calculate the distance between to Vector2 (|x1-x2|+|y1-y2|)
		 * 
		 * @param from
		 *     the first Vector2
		 * @param f
		 *     the second Vector2
		 * @return
		 *     the distance between the two Vector2
		 */
		private Integer distBetween(Vector2 from, Vector2 f) {
			int dX = Math.abs(f.getX() - from.getX());
			int dY = Math.abs(f.getY() - from.getY());
			return dX + dY;
		}

		/**
		 * get an estimate of the distance between two Vector2 (twice the manhattan distance)
		 * 
		 * @param from
		 *     the Vector2 where the estimation starts
		 * @param to
		 *     the Vector2 where the estimation ends
		 * @return
		 *     the estimated distance between the two vectors
		 */
		private Integer heuristicCostEstimate(Vector2 from, Vector2 to) {
			int dX = Math.abs(to.getX() - from.getX());
			int dY = Math.abs(to.getY() - from.getY());
			// Example: (1,1) to (4,3) gives (3+2)*2 = 10.
			return (dX + dY) * 2;
		}

		/**
		 * generate a LinkedList of the path
		 * 
		 * @param cameFromMap
		 *     all neighboring grid cells (and how they are connected)
		 * @param current
		 *     the current Vector2 to get a path to
		 * @return
		 *     a LinkedList of grid cells; the orderd path to the goal
		 */
		private LinkedList<Vector2> reconstructPath(
				HashMap<Vector2, Vector2> cameFromMap, Vector2 current) {
			LinkedList<Vector2> totalPath = new LinkedList<>();
			// push() inserts at the front, so walking cameFrom back to start leaves the list in
			// start-to-goal order.
			totalPath.push(current);
			while (cameFromMap.containsKey(current)) {
				current = cameFromMap.get(current);
				totalPath.push(current);
			}

			return totalPath;
		}

		/**
		 * get the path of this A* instance
		 * 
		 * @return
		 * 	   the path solving the A*
		 */
		public LinkedList<Vector2> getPath() {
			return path;
		}

		/**
		 * print the path to the console as a readable path from start to goal (including all grid points passed on)
		 */
		public void printPath() {
			// check if the A* could not be solved
			if (path == null) return;
			System.out.println("A* from " + start + " to " + goal + ":");
			for (Vector2 v : path) {
				System.out.print(v.getX() + " " + v.getY() + ", ");
			}
			System.out.println();
		}

		/**
		 * get the Tile at a specific coordinate of the worldView
		 * 
		 * @param vector
		 *     x,y coordinates
		 * @return
		 *     a reference to the Tile object at the specific position
		 */
		public Tile getTile(Vector2 vector) {
			// Indexed [x][y]; coordinates off the grid throw ArrayIndexOutOfBoundsException.
			return worldView[vector.getX()][vector.getY()];
		}
	}

}
