/*
 * Holds one bot's view of the game, built from the latest percept, the start info and the spawn,
 * and answers queries on walkability, field halves, dots, enemy distance and danger. update must
 * run before any percept-based query. setStartInfo decides the side: blue plays the left half. The
 * turn counter is static, so every Senses instance shares it, and each constructor resets it to
 * zero.
 */
package de.fh.pacmanVS.bots.valory;

import de.fh.pacmanVS.VSPacmanPercept;
import de.fh.pacmanVS.VSPacmanStartInfo;
import de.fh.pacmanVS.enums.Team;
import de.fh.pacmanVS.enums.VSPacmanTileType;
import de.fh.util.Util;

public class Senses {

	private static int time = 0;
	private VSPacmanPercept percept;
	private VSPacmanStartInfo startInfo;
	
	private Point spawn;
	
	private boolean onLeftTeam;
	

	public Senses() {
		Senses.time = 0;
	}

	public void setStartInfo(VSPacmanStartInfo startInfo) {
		this.startInfo = startInfo;
		onLeftTeam = startInfo.getTeam() == Team.BLUE;
	}

	public void update(VSPacmanPercept percept) {
		this.percept = percept;
		Senses.time = percept.getElapsedTurns();
	}

	public void setSpawn(Point spawn) {
		this.spawn = spawn;
	}
	
	public Point getPosition() {
		// Before the first percept, the position falls back to the spawn, which is null if
		// setSpawn was never called.
		if(percept==null) return spawn;
		return new Point(percept.getPosition());
	}
	
	public int carriedDots() {
		return percept.getCarriedDots().size();
	}
	
	public int dotsRemaining() {
		return ownDotsRemaining() + opponentDotsRemaining();
	}
	
	public int ownDotsRemaining() {
		return percept.getRemainingOwnDots().size();
	}
	
	public int opponentDotsRemaining() {
		return percept.getRemainingOpponentDots().size();
	}
	
	public boolean canWalk(Point loc) {
		return canWalk(loc, false, false);
	}
	
	/**
	 * The flags pick the rule. With neither flag, anything but a wall is walkable. With both, only
	 * DOT or EMPTY tiles are walkable. With only opponentBlocking, any non-wall tile without an
	 * opponent is walkable, and with only teamBlocking, any non-wall tile without a teammate.
	 * Out-of-bounds cells never count.
	 */
	public boolean canWalk(Point loc, boolean opponentBlocking, boolean teamBlocking) {
		if(!Util.inBounds(loc, percept.getTotalLevel())) return false;
		
		VSPacmanTileType tile = percept.getTotalLevel()[loc.x][loc.y];
		
		if(!opponentBlocking && !teamBlocking) {
			if(tile!=VSPacmanTileType.WALL) return true;
			else return false;
		}
		else {
			if(opponentBlocking && teamBlocking) {
				if(tile==VSPacmanTileType.DOT || tile==VSPacmanTileType.EMPTY) return true;
				else return false;
			}
			else {
				if(opponentBlocking) {
					if(tile==VSPacmanTileType.WALL || percept.getOpponents().contains(loc.v2())) {
						return false;
					}
					else return true;
				}
				else {
					if(tile==VSPacmanTileType.WALL || percept.getTeammates().contains(loc.v2())) {
						return false;
					}
					else return true;
				}
			}
		}
	}

	public int depth() {
		return depth(getPosition().x);
	}
	
	/**
	 * Counts columns into the opponent half, clamped to 0 on the own half. For a width of 20 on
	 * the left team, x=10 gives 1 and x=9 gives 0. On the right team, x=9 gives 1 and x=10 gives
	 * 0.
	 */
	public int depth(int x) {
		int d;
		if(onLeftTeam) {
			d = 1+x - percept.getTotalLevel().length/2;
		}
		else {
			d = percept.getTotalLevel().length/2 - x;
		}
		
		return Math.max(d, 0);
	}
	
	/**
	 * Zero on the own half; otherwise closer enemies raise it. For example, with a maxDistance of
	 * 30 and an enemy 6 steps away: (30-6)/30 = 0.8.
	 */
	public double danger(Point loc) {
		if(isOwnHalf(loc)) return 0;
		return (maxDistance()-distanceToEnemy(loc))/(double)maxDistance();
	}

	public boolean isDot(Point loc) {
		return isDot(loc.x, loc.y);
	}
	
	public boolean isDot(int x, int y) {
		return percept.getTotalLevel()[x][y]==VSPacmanTileType.DOT 
			|| percept.getTotalLevel()[x][y]==VSPacmanTileType.GHOST_AND_DOT;
	}
	
	public boolean isOwnHalf(Point loc) {
		if(onLeftTeam) {
			if(loc.x<percept.getTotalLevel().length/2) return true;
			else return false;
		}
		else {
			if(loc.x>=percept.getTotalLevel().length/2) return true;
			else return false;
		}
	}
	
	public boolean isEnemy(Point loc) {
		return percept.getOpponents().contains(loc.v2());
	}
	
	public int distanceToEnemy(Point loc) {
		// The search targets any cell holding an opponent.
		Walker.TargetDescriptor targetDescriptor = this::isEnemy;
		Walker.AccessibilityMap accessibilityMap = this::canWalk;
		return new Walker(targetDescriptor, accessibilityMap, Walker.CONST_SCF)
			.walk(loc)
			.size()-1;
	}
	
	public int maxDistance() {
		// Width plus height minus 6, e.g. a 28x14 level gives 36.
		return percept.getTotalLevel().length+percept.getTotalLevel()[0].length-6;
	}
	
	public boolean isMate(Point loc) {
		return percept.getTeammates().contains(loc.v2());
	}

	/**
	 * A null, empty or "all" selector counts every dot, "own" counts own dots, and any other
	 * string counts opponent dots.
	 */
	public int dots(String selector) {
		if(selector==null || selector.equals("") || selector.equals("all")) {
			return dotsRemaining();
		}
		else {
			if(selector.equals("own")) return ownDotsRemaining();
			else return opponentDotsRemaining();
		}
	}
	
	public static int getTime() {
		return time;
	}

	public String getTeam() {
		if(startInfo==null) return null;
		return onLeftTeam?"Blue":"Red";
	}

	public int getTimeLimit() {
		return startInfo.getMaxTurns();
	}

	public VSPacmanPercept getPercept() {
		return percept;
	}

	public VSPacmanStartInfo getStartInfo() {
		return startInfo;
	}

	public VSPacmanTileType[][] getWorld() {
		return percept.getTotalLevel();
	}

	public boolean isFree(Point loc) {
		// Only EMPTY tiles count as free, so dots and occupied tiles do not, and loc is not
		// bounds-checked.
		if(percept.getTotalLevel()[loc.x][loc.y]==VSPacmanTileType.EMPTY) return true;
		else return false;
	}
}
