/*
 * Chases a goal chosen in priority order: the nearest non-ghost enemy, otherwise the nearest free
 * enemy dot, otherwise its own spawn. It turns the first step of the path to that goal into a
 * compass move.
 */
package de.fh.pacmanVS.bots;

import de.fh.pacmanVS.VSPacman;
import de.fh.pacmanVS.enums.VSPToolType;
import de.fh.pacmanVS.enums.VSPacmanAction;
import de.fh.util.Vector2;

public class VSBot_Simple_Hunter extends VSBot_Basic {

	private static final long serialVersionUID = 1L;

	public VSBot_Simple_Hunter(VSPacman pacman, VSPToolType botType) {
		super(pacman, botType);
	}
	
	@Override
	protected VSPacmanAction getNextAction() {
		Vector2 start = new Vector2(entity.getX(), entity.getY());
		Vector2 goal = null;
		goal = closestEnemy();
		if(goal==null) goal = closestEnemyDot();
		if(goal==null) goal = entity.getSpawn();
		Vector2 v = aStar(start, goal);
		if(v==null) return VSPacmanAction.WAIT;
		// The x axis is checked first. A smaller y means north, and any remaining step becomes
		// GO_SOUTH.
		if(v.getX() < start.getX()) return  VSPacmanAction.GO_WEST;
		else if(v.getX() > start.getX()) return VSPacmanAction.GO_EAST;
		else if(v.getY() < start.getY()) return VSPacmanAction.GO_NORTH;
		else return VSPacmanAction.GO_SOUTH;
	}
}
