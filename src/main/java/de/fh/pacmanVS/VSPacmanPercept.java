package de.fh.pacmanVS;

import de.fh.game.IPercept;
import de.fh.pacmanVS.enums.VSPacmanTileType;
import de.fh.util.Util;
import de.fh.util.Vector2;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

/** Defines what a Pacman Client can see, sent to the Pacman Client via the server
 */
public class VSPacmanPercept implements IPercept, Serializable{
	private static final long serialVersionUID = 1L;

	/** This Pec's Position in the level */
	private Vector2 position = new Vector2();
	/** Is this Pec currently in it's own ghost state? */
	private boolean ghost;	
	/** Own half of the level */
	private VSPacmanTileType[][] ownHalf = new VSPacmanTileType[1][1];
	/** Opponent half of the level */
	private VSPacmanTileType[][] opponentHalf =  new VSPacmanTileType[1][1];
	/** Total level consisting of the own half and the opponent half */
	private VSPacmanTileType[][] totalLevel = new VSPacmanTileType[1][1]; 

	/** Known teammates */
	private List<Vector2> teammates = new LinkedList<Vector2>();
	/** Known opponents */
	private List<Vector2> opponents = new LinkedList<Vector2>();
	/** Own dots that are currently located in the own half */
	private List<Vector2> remainingOwnDots = new LinkedList<Vector2>();;
	/** Opponent dots that are currently located in the opponent half */
	private List<Vector2> remainingOpponentDots = new LinkedList<Vector2>();;
	/** Opponent dots that the client is currently carrying */
	private List<Vector2> carriedDots = new LinkedList<Vector2>();;
	/** Number of turns that have already been played */
	private int elapsedTurns;
	
	public VSPacmanPercept(final InternalVSPacmanPercept pp) {
		this.position = pp.getPosition();
		this.ghost = pp.isGhost();
		this.ownHalf = pp.getOwnHalf();
		this.opponentHalf = pp.getOpponentHalf();
		this.totalLevel = pp.getTotalLevel();
		this.teammates = pp.getTeammates();
		this.opponents = pp.getOpponents();
		this.remainingOwnDots = pp.getRemainingOwnDots();
		this.remainingOpponentDots = pp.getRemainingOpponentDots();
		this.carriedDots = pp.getCarriedDots();
		this.elapsedTurns = pp.getElapsedTurns();
	}
	
	@Override
	public String toString(){
		return "VSPacmanPercept {"+
			"position=" + position + "\n" +
			"ghost=" + ghost + "\n" +
			"ownHalf=\n" + Util.arrayToString(ownHalf) + "\n" +
			"opponentHalf=\n" + Util.arrayToString(opponentHalf) + "\n" +
			"totalLevel=\n" + Util.arrayToString(totalLevel) + "\n" +
			"teammates=" + teammates + "\n" +
			"opponents=" + opponents + "\n" +
			"remainingOwnDots=" + remainingOwnDots.size() + ": " + remainingOwnDots + "\n" +
			"remainingOpponentDots=" + remainingOpponentDots.size() + ": " + remainingOpponentDots + "\n" +
			"carriedDots=" + carriedDots.size() + ": " + carriedDots + "\n" +
			"elapsedTurns=" + elapsedTurns + "\n" +
			"}";
	}

	/** This Pec's Position in the level */
	public Vector2 getPosition() {
		return position;
	}

	/** Is this Pec currently in it's own ghost state? */
	public boolean isGhost() {
		return ghost;
	}

	/** Own half of the level */
	public VSPacmanTileType[][] getOwnHalf() {
		return ownHalf;
	}

	/** Opponent half of the level */
	public VSPacmanTileType[][] getOpponentHalf() {
		return opponentHalf;
	}

	/** Total level consisting of the own half and the opponent half */
	public VSPacmanTileType[][] getTotalLevel() {
		return totalLevel;
	}

	/** Known teammates */
	public List<Vector2> getTeammates() {
		return teammates;
	}

	/** Known opponents */
	public List<Vector2> getOpponents() {
		return opponents;
	}

	/** Own dots that are currently located in the own half */
	public List<Vector2> getRemainingOwnDots() {
		return remainingOwnDots;
	}

	/** Opponent dots that are currently located in the opponent half */
	public List<Vector2> getRemainingOpponentDots() {
		return remainingOpponentDots;
	}

	/** Opponent dots that the client is currently carrying */
	public List<Vector2> getCarriedDots() {
		return carriedDots;
	}

	/** Number of turns that have already been played */
	public int getElapsedTurns() {
		return elapsedTurns;
	}
}
