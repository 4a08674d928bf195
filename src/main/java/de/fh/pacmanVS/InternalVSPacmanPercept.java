/*
 * Carries one agent's view of a versus Pacman turn. It holds the agent's position and ghost flag,
 * tile grids for its own half, the opponent half and the whole level, and the positions of
 * teammates and opponents. It also holds the dot positions left on each side, the dots it carries,
 * and the elapsed turn count. As a plain Serializable bean, a producer fills it through the
 * setters and consumers read it through the getters, while toString gives a multi-line dump for
 * inspection.
 */
package de.fh.pacmanVS;

import de.fh.game.IPercept;
import de.fh.pacmanVS.enums.VSPacmanTileType;
import de.fh.util.Util;
import de.fh.util.Vector2;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

public class InternalVSPacmanPercept implements IPercept, Serializable {
	/**
	 * Explicit serialization version. If the fields change incompatibly while this stays the same,
	 * deserializing older streams may fail or misread data.
	 */
	private static final long serialVersionUID = 1L;
	private Vector2 position;
	private boolean ghost;
	private VSPacmanTileType[][] ownHalf;
	private VSPacmanTileType[][] opponentHalf;
	private VSPacmanTileType[][] totalLevel;
	private List<Vector2> teammates;
	private List<Vector2> opponents;
	private List<Vector2> remainingOwnDots;
	private List<Vector2> remainingOpponentDots;
	private List<Vector2> carriedDots;
	private int elapsedTurns;

	/**
	 * Starts every field with a non-null value: 1x1 grids whose single cell is null, and empty
	 * lists. This lets toString and the getters work before any setter runs.
	 */
	public InternalVSPacmanPercept() {
		position = new Vector2();
		ownHalf = new VSPacmanTileType[1][1];
		opponentHalf = new VSPacmanTileType[1][1];
		totalLevel = new VSPacmanTileType[1][1];
		teammates = new LinkedList<>();
		opponents = new LinkedList<>();
		remainingOwnDots = new LinkedList<>();
		remainingOpponentDots = new LinkedList<>();
		carriedDots = new LinkedList<>();
	}

	@Override
	public String toString() {
		// Prints each grid through Util.arrayToString on its own lines, and each dot list as its
		// size followed by its contents, so an empty list shows as "0: []".
		return "VSPacmanPercept {" + "position=" + position + "\n" + "ghost=" + ghost + "\n" + "ownHalf=" + "\n"
				+ Util.arrayToString(ownHalf) + "\n" + "opponentHalf=" + "\n" + Util.arrayToString(opponentHalf) + "\n"
				+ "totalLevel=" + "\n" + Util.arrayToString(totalLevel) + "\n" + "teammates=" + teammates + "\n"
				+ "opponents=" + opponents + "\n" + "remainingOwnDots=" + remainingOwnDots.size() + ": " + remainingOwnDots + "\n"
				+ "remainingOpponentDots=" + remainingOpponentDots.size() + ": " + remainingOpponentDots + "\n" + "carriedDots=" + carriedDots.size() + ": " + carriedDots + "\n" + "elapsedTurns=" + elapsedTurns + "\n}";
	}

	public Vector2 getPosition() {
		return position;
	}

	public void setPosition(Vector2 position) {
		this.position = position;
	}

	public boolean isGhost() {
		return ghost;
	}

	public void setGhost(boolean ghost) {
		this.ghost = ghost;
	}

	/**
	 * Getters and setters hand over references, not copies, so a grid or list changed after a set
	 * or get also changes this percept.
	 */
	public VSPacmanTileType[][] getOwnHalf() {
		return ownHalf;
	}

	public void setOwnHalf(VSPacmanTileType[][] ownHalf) {
		this.ownHalf = ownHalf;
	}

	public VSPacmanTileType[][] getOpponentHalf() {
		return opponentHalf;
	}

	public void setOpponentHalf(VSPacmanTileType[][] opponentHalf) {
		this.opponentHalf = opponentHalf;
	}

	public VSPacmanTileType[][] getTotalLevel() {
		return totalLevel;
	}

	public void setTotalLevel(VSPacmanTileType[][] totalLevel) {
		this.totalLevel = totalLevel;
	}

	public List<Vector2> getTeammates() {
		return teammates;
	}

	public void setTeammates(List<Vector2> teammates) {
		this.teammates = teammates;
	}

	public List<Vector2> getOpponents() {
		return opponents;
	}

	public void setOpponents(List<Vector2> opponents) {
		this.opponents = opponents;
	}

	public List<Vector2> getRemainingOwnDots() {
		return remainingOwnDots;
	}

	public void setRemainingOwnDots(List<Vector2> remainingOwnDots) {
		this.remainingOwnDots = remainingOwnDots;
	}

	public List<Vector2> getRemainingOpponentDots() {
		return remainingOpponentDots;
	}

	public void setRemainingOpponentDots(List<Vector2> remainingOpponentDots) {
		this.remainingOpponentDots = remainingOpponentDots;
	}

	public List<Vector2> getCarriedDots() {
		return carriedDots;
	}

	/**
	 * Stores the given list as the carried dots.
	 */
	public void setCarriedDots(List<Vector2> eatenDots) {
		this.carriedDots = eatenDots;
	}

	public int getElapsedTurns() {
		return elapsedTurns;
	}

	public void setElapsedTurns(int elapsedTurns) {
		this.elapsedTurns = elapsedTurns;
	}
}
