/*
 * Runs a best-first search over Points. The open queue is ordered by the accumulated step cost
 * plus the estimate from the distance approximator, so it behaves as Dijkstra with the zero
 * estimate and as A* with a heuristic. find expands nodes until the target predicate matches, and
 * walk turns that hit into a path through the predecessor map. The open, closed, cost and
 * predecessor state lasts until reset, so find(null) and walk(null) continue the same search and
 * return the next match.
 */
package de.fh.pacmanVS.bots.valory;

import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.PriorityQueue;

public class Walker {

	public interface StepCostFunction {
		/**
		 * Returns the cost of a step to the node at location. 
		 * 
		 * @param location to
		 * @param predecessor the previous node 
		 * @return the cost of the step
		 */
		double call(Point location, Point predecessor);
		/**
		 * Each interface's reset is called from Walker.reset, which the constructor also runs
		 * once.
		 */
		default void reset() {}
	}
	
	public interface TargetDistanceApproximator {
		double call(Point location);
		default void reset() {}
	}
	
    public interface TargetDescriptor {
        boolean is(Point location);
        default void reset() {}
    }
    
    public interface AccessibilityMap {
        boolean accessible(Point location);
        default void reset() {}
    }

    public interface WalkerCallback {
        default void init(TargetDescriptor tcb, AccessibilityMap amcb, StepCostFunction scfcb, TargetDistanceApproximator tdacb) {}
		default void find(Point start) {}
        default void walk(Point start) {}
        default void findAll(Point start) {}
        default void walkAll(Point start) {}
        default void opened(Point p) {}
        default void current(Point currentLocation) {}
        default void closed(Point p) {}
        default void found(Point p) {}
        default void foundAll(List<Point> points) {}
        default void walked(List<Point> points) {}
        default void walkedAll(List<List<Point>> listpoints) {}
		default void reset() {}
    }

    /**
     * CONST_SCF makes the cost equal to the number of steps. NO_SCF makes every step free, so with
     * NO_TDA all queued nodes tie.
     */
    public static final StepCostFunction CONST_SCF = (loc, prev) -> 1.0;
    public static final StepCostFunction NO_SCF = (loc, prev) -> 0.0;
    public static final TargetDistanceApproximator NO_TDA = (loc) -> 0.0;
    public static final WalkerCallback NO_CALLBACK = new WalkerCallback() {};

    /**
     * The queue's comparator reads costTable, so a point must have a cost entry before it is
     * added.
     */
    private PriorityQueue<Point> openList;
    private HashSet<Point> closedList;
    private Hashtable<Point, Double> costTable;
    private HashMap<Point, Point> predecessorMap;
    
    private TargetDescriptor targetDescriptor;
    private AccessibilityMap accMap;
    private StepCostFunction scf;
    private TargetDistanceApproximator tda;
    
    private WalkerCallback callback;

    public Walker(TargetDescriptor tcb, AccessibilityMap acm) {
    	this(tcb, acm, NO_SCF, NO_TDA, NO_CALLBACK);
    }
    
    public Walker(TargetDescriptor tcb, AccessibilityMap acm, StepCostFunction scf) {
        this(tcb, acm, scf, NO_TDA, NO_CALLBACK);
    }
    
    public Walker(TargetDescriptor tcb, AccessibilityMap acm, TargetDistanceApproximator tda) {
        this(tcb, acm, NO_SCF, tda, NO_CALLBACK);
    }

    public Walker(TargetDescriptor tcb, AccessibilityMap acm, StepCostFunction scf, TargetDistanceApproximator tda) {
        this(tcb, acm, scf, tda, NO_CALLBACK);
    }

    public Walker(TargetDescriptor tcb, AccessibilityMap acm, WalkerCallback callback) {
    	this(tcb, acm, NO_SCF, NO_TDA, callback);
    }

    public Walker(TargetDescriptor tcb, AccessibilityMap acm, StepCostFunction scf, WalkerCallback callback) {
        this(tcb, acm, scf, NO_TDA, callback);
    }

    public Walker(TargetDescriptor tcb, AccessibilityMap acm, TargetDistanceApproximator tda, WalkerCallback callback) {
        this(tcb, acm, NO_SCF, tda, callback);
    }

    public Walker(TargetDescriptor tcb, AccessibilityMap acm, StepCostFunction scf, TargetDistanceApproximator tda, WalkerCallback callback) {
    	this.callback = callback==null?NO_CALLBACK:callback;

    	targetDescriptor = tcb;
        accMap = acm;
        this.scf = scf==null?NO_SCF:scf;
        this.tda = tda==null?NO_TDA:tda;
        
        // init receives the arguments as passed, before the null replacement above, so it may see
        // null step cost or approximator values.
        this.callback.init(tcb, acm, scf, tda);
        // Must run after the fields are set, because the comparator built in reset captures tda.
        reset();
    }

    public Point find(Point start) {
        // With null, the search resumes from the current open queue. After a reset that queue is
        // empty, so the method reports found(null) and returns null at once.
        if (start != null) {
        	callback.find(start);
            costTable.put(start, 0.0);
            openList.add(start);
        }
        
        while (!openList.isEmpty()) {
            //Principle of Dijkstra: try lowest cost first
            Point curPoint = openList.poll();
            // A point is closed as soon as it is polled, so a returned target stays closed and a
            // later find(null) moves on to the next match.
            closedList.add(curPoint);
            callback.closed(curPoint);
            
            if (targetDescriptor.is(curPoint)) {
                callback.found(curPoint);
                return curPoint;
            }
            
            for (Point neighbor: curPoint.neighbors()) {
            	if(!closedList.contains(neighbor) && accMap.accessible(neighbor)) {
                    // For example, if the current cost is 2 and the step costs 1, the neighbor is
                    // offered 3. If it already had 4, it is replaced.
                    double cost = costTable.get(curPoint) + scf.call(neighbor, curPoint);
                    if (!costTable.containsKey(neighbor) || cost < costTable.get(neighbor)) {
                        // PriorityQueue places elements only on insertion, so a point whose cost
                        // drops must be taken out and added again to be reordered.
                        openList.remove(neighbor); // re-added below, ordered by its new cost
                        predecessorMap.put(neighbor, curPoint);
                        costTable.put(neighbor, cost);
                    }
                    if (!openList.contains(neighbor)) {
                        openList.add(neighbor);
                        callback.opened(neighbor);
                    }
            	}
            }
        }
        // Reached when every reachable accessible point has been closed without a match.
        callback.found(null);
        
        return null;
    }

    public List<Point> walk(Point start) {
        callback.walk(start);
        Point goal = find(start);
        // An empty list signals that no target is reachable.
        if (goal == null) return new LinkedList<>();

        List<Point> path = tracePath(goal);
        callback.walked(path);
        return path;
    }

    public List<Point> findAll(Point start) {
        callback.findAll(start);
        List<Point> solutions = new LinkedList<>();
        // Only the first call uses start; each later call resumes the shared search until it
        // returns null.
        for (Point s = find(start); s != null; s = find(null)) solutions.add(s);
        callback.foundAll(solutions);
        return solutions;
    }

    public List<List<Point>> walkAll(Point start) {
        callback.walkAll(start);
        List<List<Point>> solutions = new LinkedList<>();
        // Paths are traced from the shared predecessor map, and the loop stops at the first empty
        // path.
        for (List<Point> s = walk(start); s.size() > 0; s = walk(null)) solutions.add(s);
        callback.walkedAll(solutions);
        return solutions;
    }

    public LinkedList<Point> tracePath(Point end) {
        // Follows predecessors back to the start, which never gets one because it is closed before
        // any neighbor is relaxed. For example, C→B and B→A yield [A, B, C].
        LinkedList<Point> path = new LinkedList<>();

        while (end != null) {
            path.addFirst(end);
            end = predecessorMap.get(end);
        }
        return path;
    }

    public void reset() {
        costTable = new Hashtable<>();
        // Priority is cost plus estimate. For example, a cost of 3 and an estimate of 2 give 5,
        // and the lowest value is polled first.
        openList = new PriorityQueue<>(Comparator.comparingDouble((Point a) -> costTable.get(a) + tda.call(a)));
        closedList = new HashSet<>();
        predecessorMap = new HashMap<>();
        tda.reset();
        scf.reset();
        targetDescriptor.reset();
        accMap.reset();
        callback.reset();
    }

    public boolean inOpen(Point p) {
        return openList.contains(p);
    }

    public boolean inClosed(Point p) {
        return closedList.contains(p);
    } 
    
    /**
     * Returns null for the start and for points not yet reached.
     */
    public Point getPredecessor(Point p) {
        return predecessorMap.get(p);
    }
}
