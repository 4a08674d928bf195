/*
 * Follows a path produced by a Walker one step per call, turning each next path point into a
 * compass move. The path is computed lazily on the first nextAction, or already in init when
 * debugging is on. Once the iterator is exhausted, nextAction returns null and isDone reports
 * true, which lets an enclosing chain move on.
 */
package de.fh.pacmanVS.bots.valory.tasks;

import de.fh.pacmanVS.bots.valory.Point;
import de.fh.pacmanVS.bots.valory.VSBot_Valory;
import de.fh.pacmanVS.bots.valory.Walker;
import de.fh.pacmanVS.enums.VSPacmanAction;

import java.util.Iterator;
import java.util.List;

/**
 * Task that executes a walker algorithm.
 */
public class SimpleTask extends Task {

    private Walker walker;
    private List<Point> path;
    private Iterator<Point> pathIter;
    /**
     * Tells nextAction whether calc must still run; init clears it so the path is recomputed from
     * the new location.
     */
    private boolean started = false;
    private boolean done = false;

    public SimpleTask(int priority, Walker walker) {
        this(priority, walker, 1000000);
    }
    public SimpleTask(int priority, Walker walker, int timeLimit) {
        super(priority, timeLimit);
        this.walker = walker;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void init(Point loc) {
        done = false;
        started = false;
        if (VSBot_Valory.DEBUG) {
            calc(loc);
        }
    }

    /**
     * Calculate the path.
     * @param start the point where the agent is roughly at
     */
    private void calc(Point start) {
        started = true;
        walker.reset();
        path = walker.walk(start);
        // skip the starting point
        pathIter = path.iterator();
        // The first point is dropped so the first move targets the one after it; an empty path
        // leaves nothing to walk.
        if(pathIter.hasNext()) pathIter.next();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public VSPacmanAction nextAction(Point curLoc) {
        if (!started) calc(curLoc);
        Point nextPoint = null;
        if (pathIter.hasNext()) {
            nextPoint = pathIter.next();
        } // else nextPoint stays null
        VSPacmanAction chosenAction = null;
        // If nextPoint is not a neighbour of curLoc, or is null because the path ran out, no
        // branch matches and null is returned; a point equal to curLoc.left() yields GO_WEST.
        if (curLoc.up().equals(nextPoint))
            chosenAction = VSPacmanAction.GO_NORTH;
        else if (curLoc.down().equals(nextPoint))
            chosenAction = VSPacmanAction.GO_SOUTH;
        else if (curLoc.left().equals(nextPoint))
            chosenAction = VSPacmanAction.GO_WEST;
        else if (curLoc.right().equals(nextPoint))
            chosenAction = VSPacmanAction.GO_EAST;
        return chosenAction;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isDone() {
        // done latches to true once the path is exhausted and stays so until init resets it.
        if(started && (done || (done = (path != null && !pathIter.hasNext())))) return true;
        else return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int timeToCompletion() {
        // This is the full path length, including points already consumed and the skipped first
        // point.
        return path.size();
    }

    public List<Point> getPath() {
        return path;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        if (path == null) {
            return "Uninitialised SimpleTask(" + priority + ")";
        } else if (path.size() == 0) {
            return "Empty SimpleTask(" + priority + ")";
        } else {
            return "SimpleTask(" + priority + ") walking from " + path.get(0) + " to " + path.get(path.size() - 1);
        }

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String summary(int nestingDepth) {
        return this.toString();
    }
}
