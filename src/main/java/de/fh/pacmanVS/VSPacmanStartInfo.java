/*
 * Carries a participant's start data for a team-based Pacman match: the turn limit, its own team
 * and spawn, and the spawn points of teammates and opponents. It extends the shared Startinfo with
 * plain get/set pairs.
 */
package de.fh.pacmanVS;

import de.fh.game.Startinfo;
import de.fh.pacmanVS.enums.Team;
import de.fh.util.Vector2;

import java.util.LinkedList;
import java.util.List;

public class VSPacmanStartInfo extends Startinfo{

	private static final long serialVersionUID = 1L;

	/** Maximum number of turns. */
	private int maxTurns;
	/** Team of the Pec. */
	private Team team;
	/** Spawn of the Pec. */
	private Vector2 spawn;
	/** Spawns of the teammates. */
	private List<Vector2> teammateSpawns = new LinkedList<>();
	
	/** Spawn positions of all opponents. */
	private List<Vector2> opponentSpawn = new LinkedList<>();
	
	public int getMaxTurns() {
		return maxTurns;
	}
	
	public void setMaxTurns(int maxTurns) {
		this.maxTurns = maxTurns;
	}
	
	public Team getTeam() {
		return team;
	}
	
	public void setTeam(Team team) {
		this.team = team;
	}
	
	public Vector2 getSpawn() {
		return spawn;
	}
	
	public void setSpawn(Vector2 spawn) {
		this.spawn = spawn;
	}
	
	/**
	 * Returns the stored list itself, so changes the caller makes show up here. It starts as an
	 * empty list rather than null.
	 */
	public List<Vector2> getTeammateSpawns() {
		return teammateSpawns;
	}
	
	public void setTeammateSpawns(List<Vector2> teammateSpawns) {
		this.teammateSpawns = teammateSpawns;
	}
	
	public List<Vector2> getOpponentSpawn() {
		return opponentSpawn;
	}
		
	public void setOpponentSpawn(List<Vector2> opponentSpawn) {
		this.opponentSpawn = opponentSpawn;
	}
}
