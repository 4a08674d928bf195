/*
 * Finds a four-directional path on a tile grid indexed [x][y], stepping only onto tiles the filter
 * accepts. Each static entry point builds a one-use instance, runs solve and returns getPath.
 * solve fills the open and closed sets and the cameFrom, gScore and fScore maps, then walks
 * cameFrom back from the node where the search stopped. The returned path leaves out the start
 * cell, and it is null if the open set runs empty first.
 */
package de.fh.pacmanVS.bots;

import de.fh.pacmanVS.enums.VSPacmanTileType;
import de.fh.util.Util;
import de.fh.util.Vector2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.function.BiFunction;
import java.util.function.Predicate;

class AStar
{
	private LinkedList<Vector2> path;
	private HashSet<Vector2> closedSet;
	private HashSet<Vector2> openSet;
	private HashMap<Vector2, Vector2> cameFrom;
	private HashMap<Vector2,Integer> gScore;
	private HashMap<Vector2,Integer> fScore;

	private Vector2 start;
	private Vector2 goal;
	private VSPacmanTileType[][] worldView;
	private Predicate<VSPacmanTileType> filter;
	private boolean stopNextToGoal;
	private HeuristicFunc heuristicFunc;
	private double[][] ratings;

	public static LinkedList<Vector2> aStar(VSPacmanTileType[][] worldView, Vector2 start, Vector2 goal, Predicate<VSPacmanTileType> filter) 
	{
		AStar aStar = new AStar(worldView, start, goal, filter, false, null);
		aStar.solve();
		return aStar.getPath();
	}	
	
	/**
	 * Stops at the first chosen node one Manhattan step from the goal, so the path ends beside the
	 * goal: start (0,0), goal (3,0) on an open row stops at (2,0) and returns (1,0),(2,0).
	 */
	public static LinkedList<Vector2> aStarEx(VSPacmanTileType[][] worldView, Vector2 start, Vector2 goal, Predicate<VSPacmanTileType> filter) 
	{
		AStar aStar = new AStar(worldView, start, goal, filter, true, null);
		aStar.solve();
		return aStar.getPath();
	}				

	public static LinkedList<Vector2> aStar(VSPacmanTileType[][] worldView, Vector2 start, Vector2 goal, Predicate<VSPacmanTileType> filter, HeuristicFunc heuristicFunc) 
	{
		AStar aStar = new AStar(worldView, start, goal, filter, false, heuristicFunc);
		aStar.solve();
		return aStar.getPath();
	}	
	
	/**
	 * Each newly discovered cell's f value is written into ratings at [x][y]; cells never
	 * discovered keep whatever the array held.
	 */
	public static LinkedList<Vector2> aStar(VSPacmanTileType[][] worldView, Vector2 start, Vector2 goal, Predicate<VSPacmanTileType> filter, HeuristicFunc heuristicFunc, double[][] ratings) 
	{
		AStar aStar = new AStar(worldView, start, goal, filter, false, heuristicFunc, ratings);
		aStar.solve();
		return aStar.getPath();
	}

	private AStar(VSPacmanTileType[][] worldView, Vector2 start, Vector2 goal, Predicate<VSPacmanTileType> filter) 
	{
		this.worldView = worldView;
		this.start = start;
		this.goal = goal;
		this.filter = filter;
	}
	
	private AStar(VSPacmanTileType[][] worldView, Vector2 start, Vector2 goal, Predicate<VSPacmanTileType> filter, boolean stopNextToGoal, HeuristicFunc heuristicFunc) 
	{
		this(worldView, start, goal, filter);
		this.stopNextToGoal = stopNextToGoal;
		this.heuristicFunc = heuristicFunc;
	}
	
	private AStar(VSPacmanTileType[][] worldView, Vector2 start, Vector2 goal, Predicate<VSPacmanTileType> filter, boolean stopNextToGoal, HeuristicFunc heuristicFunc, double[][] ratings) 
	{
		this(worldView, start, goal, filter, stopNextToGoal, heuristicFunc);
		this.ratings = ratings;
	}

	public void solve() 
	{
		// The set of nodes already evaluated
		closedSet = new HashSet<>();		
		// The set of currently discovered nodes still to be evaluated.
		openSet = new HashSet<>();
		// Initially, only the start node is known.
		openSet.add(start);
		// For each node, the node it was first reached from.
		cameFrom = new HashMap<>();
		// For each node, the cost of getting from the start node to that node.
		gScore = new HashMap<>();
		// default value for each node is its manhattan distance to the start
		for(int x = 0; x < worldView.length; x++)
			for(int y = 0; y < worldView[x].length; y++) 
			{
				Vector2 f = new Vector2(x, y);
				// Every cell starts with its Manhattan distance from start; a discovered
				// neighbor's entry is overwritten below.
				gScore.put(f, distBetween(start, f));
			}
		// The cost of going from start to start is zero.
		gScore.put(start, 0);

		// For each node, the total cost of getting from the start node to the goal
		// by passing by that node. That value is partly known, partly heuristic.
		fScore = new HashMap<>();
		// default value for each cell is its manhattan distance to the goal (0 without goal)
		for(int x = 0; x < worldView.length; x++)
			for(int y = 0; y < worldView[x].length; y++) 
			{
				Vector2 f = new Vector2(x, y);
				if(goal == null)
					fScore.put(f, 0);
				else
					fScore.put(f, distBetween(goal, f));
			}
		// For the first node, that value is completely heuristic.
		if(goal == null)
			fScore.put(start, 0);
		else
			fScore.put(start, heuristicCostEstimate(start, goal));

		Vector2 current;
		while(true)
		{			
			if(openSet.isEmpty())
			{
				path = null;
				return;
			}
			// current := the node in openSet having the lowest fScore value
			current = this.getLowestFNode(openSet);	
			// The goal test happens when a node is chosen from the open set, not when it is
			// discovered.
			if(current.equals(goal) || stopNextToGoal && 1 == Util.manhattan(current.getX(), current.getY(), goal.getX(), goal.getY()))
				break;
			
			openSet.remove(current);
			closedSet.add(current);
			
			
			for(Vector2 neighbor : getNeighbors(current))
			{
				if(neighbor == null) continue;
				// Only neighbors are checked against the filter; the start tile is never tested.
				if(!filter.test(this.getTile(neighbor))) continue;
				if(closedSet.contains(neighbor))
					continue;
				// A neighbor already in the open set keeps the parent and scores from its first
				// discovery, so each cell's cameFrom entry is set once.
				if(openSet.contains(neighbor))
					continue;

				cameFrom.put(neighbor, current);
				// The distance from start to a neighbor				
				gScore.put(neighbor, gScore.get(current) + distBetween(current, neighbor));				
				
				// Without a goal the estimate points back to start. Default heuristic, current
				// (0,0) with g 0, neighbor (1,0), goal (3,0): g = 0 + 1 = 1, h = 2 * 2 = 4, f = 5.
				int fRating = gScore.get(neighbor) + heuristicCostEstimate(neighbor, goal == null ? start : goal);
				if(ratings != null)
					ratings[neighbor.getX()][neighbor.getY()] = fRating;
				fScore.put(neighbor, fRating);
				openSet.add(neighbor);
			}
		}
		
		// If start is already the goal, the path holds only start, and removing it leaves an empty
		// list.
		path = this.reconstructPath(cameFrom, current);
		if(path != null)
			path.removeFirst();
	}
	
	/**
	 * Neighbors come in the order up, left, down, right, each kept only if it lies on the grid.
	 */
	private Vector2[] getNeighbors(Vector2 current) 
	{
		ArrayList<Vector2> v = new ArrayList<>();
		if(onGrid(current.getX(), current.getY() - 1))
			v.add(new Vector2(current.getX(), current.getY() - 1));
		if(onGrid(current.getX() - 1, current.getY()))
			v.add(new Vector2(current.getX() - 1, current.getY()));
		if(onGrid(current.getX(), current.getY() + 1))
			v.add(new Vector2(current.getX(), current.getY() + 1));
		if(onGrid(current.getX() + 1, current.getY()))
			v.add(new Vector2(current.getX() + 1, current.getY()));

		Vector2[] neighbors = new Vector2[v.size()];
		for(int i = 0; i < v.size(); i++)
			neighbors[i] = v.get(i);
		return neighbors;
	}
	
	private boolean onGrid(int x, int y) 
	{
		// The y bound is taken from column 0, so every column is treated as having that length.
		if(x > -1 && y > -1 && x < this.worldView.length && y < this.worldView[0].length)
			return true;
		return false;
	}
	
	/**
	 * The first element from the iterator is always taken; a later one replaces it only with a
	 * strictly lower f and a tile the filter accepts, so ties go to HashSet iteration order.
	 */
	private Vector2 getLowestFNode(HashSet<Vector2> candidates) 
	{
		Iterator<Vector2> it = candidates.iterator();
		Vector2 result = null;
		while (it.hasNext()) 
		{
	    	Vector2 next = it.next();
	    	if(result == null || (fScore.get(result) > fScore.get(next) && filter.test(getTile(next))))
	    		result = next;
		}
		return result;
	}

	private Integer distBetween(Vector2 from, Vector2 f) 
	{
		int dX = Math.abs(f.getX() - from.getX());
		int dY = Math.abs(f.getY() - from.getY());
		return dX + dY;
	}

	private Integer heuristicCostEstimate(Vector2 from, Vector2 to)
	{
		if(this.heuristicFunc == null)
		{
			int dX = Math.abs(to.getX() - from.getX());
			int dY = Math.abs(to.getY() - from.getY());
			// Doubling the Manhattan distance weighs the estimate twice as heavily as the
			// one-per-step cost in gScore.
			return (dX + dY) * 2;
		} else
			return this.heuristicFunc.apply(from, to).intValue();
	}

	/**
	 * push adds at the front, so walking back from current yields a list running from the root to
	 * current.
	 */
	private LinkedList<Vector2> reconstructPath(HashMap<Vector2, Vector2> cameFromMap, Vector2 current) 
	{
		LinkedList<Vector2> totalPath = new LinkedList<>();
		totalPath.push(current);
		while(cameFromMap.containsKey(current))
		{
			current = cameFromMap.get(current);
			totalPath.push(current);
		}				
		return totalPath;
	}

	public LinkedList<Vector2> getPath() 
	{
		return path;
	}

	public void printPath() 
	{
		if(path == null) return;
		System.out.println("A* from " + start + " to " + goal + ":");				
		for(Vector2 v : path)
			System.out.print(v.getX() + " " + v.getY() + ", ");
		System.out.println();
	}

	public VSPacmanTileType getTile(Vector2 vector) {
		return this.worldView[vector.getX()][vector.getY()];
	}
	
	public interface HeuristicFunc extends BiFunction<Vector2, Vector2, Double> {		
	}
	
}
