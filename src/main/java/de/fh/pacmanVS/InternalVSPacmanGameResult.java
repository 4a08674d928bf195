/*
 * Holds the final statistics of a two-team versus Pacman match and prints them to standard output.
 * A caller fills in the turn count, the dot counts, six tallies keyed by IParticipant, the winning
 * Team and the last VSPacmanPercept through the setters, then calls print, which reads them back
 * in a fixed order. Every Hashtable is stored and returned by reference, so changes made through a
 * getter's result show up in the printed report.
 */
package de.fh.pacmanVS;

import de.fh.game.IGameResult;
import de.fh.game.IParticipant;
import de.fh.pacmanVS.enums.Team;

import java.util.Hashtable;
import java.util.Map;

public class InternalVSPacmanGameResult implements IGameResult {
	private int turns;
	private int totalDots;
	private int remainingDotsBlue;
	private int remainingDotsRed;
	/**
	 * Each of these six maps counts one kind of event per participant. print needs all six to be
	 * set, because iterating a null map throws a NullPointerException.
	 */
	private Hashtable<IParticipant, Integer> deathsBlue;
	private Hashtable<IParticipant, Integer> deathsRed;
	private Hashtable<IParticipant, Integer> eatenDotsBlue;
	private Hashtable<IParticipant, Integer> eatenDotsRed;
	private Hashtable<IParticipant, Integer> eatenPacmanBlue;
	private Hashtable<IParticipant, Integer> eatenPacmanRed;
	/**
	 * Null stands for a draw, and print reports it as one instead of naming a team.
	 */
	private Team winners;
	/**
	 * Only kept for callers of getLastPercept; print does not read it.
	 */
	private VSPacmanPercept lastPercept;
	
	@Override
	public void print() {
		System.out.println("PacmanVS - Results:");
		System.out.println("Turns: " + turns);
		System.out.println("Remaining dots Blue: " + remainingDotsBlue);
		
		for(Map.Entry<IParticipant, Integer> entry : eatenDotsRed.entrySet()) {
			System.out.println("	" + entry.getKey().getName() + " ate: " + entry.getValue());
		}
		System.out.println("Remaining dots Red: " + remainingDotsRed);
		for(Map.Entry<IParticipant, Integer> entry : eatenDotsBlue.entrySet()) {
			System.out.println("	" + entry.getKey().getName() + " ate: " + entry.getValue());
		}
		System.out.println("Total dots: " + totalDots);
		
		// The total is summed with reduce starting from 0, so an empty map prints 0. For example,
		// values 2 and 3 print "Deaths Blue: 5".
		System.out.println("Deaths Blue: " + deathsBlue.values().stream().reduce(0, (a,b) -> a + b));
		for(Map.Entry<IParticipant, Integer> entry : deathsBlue.entrySet()) {
			System.out.println("	" + entry.getKey().getName() + ": " + entry.getValue());
		}
		System.out.println("Deaths Red: " + deathsRed.values().stream().reduce(0, (a,b) -> a + b));
		for(Map.Entry<IParticipant, Integer> entry : deathsRed.entrySet()) {
			System.out.println("	" + entry.getKey().getName() + ": " + entry.getValue());
		}
		
		System.out.println("Eaten Pacman Blue: " + eatenPacmanBlue.values().stream().reduce(0, (a,b) -> a + b));
		for(Map.Entry<IParticipant, Integer> entry : eatenPacmanBlue.entrySet()) {
			System.out.println("	" + entry.getKey().getName() + ": " + entry.getValue());
		}
		System.out.println("Eaten Pacman Red: " + eatenPacmanRed.values().stream().reduce(0, (a,b) -> a + b));
		for(Map.Entry<IParticipant, Integer> entry : eatenPacmanRed.entrySet()) {
			System.out.println("	" + entry.getKey().getName() + ": " + entry.getValue());
		}
		if(winners == null) {
			System.out.println("The game ended in a draw!");
		} else {
			System.out.println("Winners: " + winners + "!");
		}
	}

	public int getTurns() {
		return turns;
	}

	public void setTurns(int turns) {
		this.turns = turns;
	}

	public int getTotalDots() {
		return totalDots;
	}

	public void setTotalDots(int totalDots) {
		this.totalDots = totalDots;
	}


	public int getRemainingDotsBlue() {
		return remainingDotsBlue;
	}

	public void setRemainingDotsBlue(int remainingDotsBlue) {
		this.remainingDotsBlue = remainingDotsBlue;
	}

	public int getRemainingDotsRed() {
		return remainingDotsRed;
	}

	public void setRemainingDotsRed(int remainingDotsRed) {
		this.remainingDotsRed = remainingDotsRed;
	}

	/**
	 * Returns the stored table itself, not a copy, so updates made through it change what print
	 * reports.
	 */
	public Hashtable<IParticipant, Integer> getDeathsBlue() {
		return deathsBlue;
	}

	/**
	 * Stores the given table by reference; later changes to it by the caller are reflected here.
	 */
	public void setDeathsBlue(Hashtable<IParticipant, Integer> deathsBlue) {
		this.deathsBlue = deathsBlue;
	}

	public Hashtable<IParticipant, Integer> getDeathsRed() {
		return deathsRed;
	}

	public void setDeathsRed(Hashtable<IParticipant, Integer> deathsRed) {
		this.deathsRed = deathsRed;
	}

	public Hashtable<IParticipant, Integer> getEatenDotsBlue() {
		return eatenDotsBlue;
	}

	public void setEatenDotsBlue(Hashtable<IParticipant, Integer> eatenDotsBlue) {
		this.eatenDotsBlue = eatenDotsBlue;
	}

	public Hashtable<IParticipant, Integer> getEatenDotsRed() {
		return eatenDotsRed;
	}

	public void setEatenDotsRed(Hashtable<IParticipant, Integer> eatenDotsRed) {
		this.eatenDotsRed = eatenDotsRed;
	}

	public Hashtable<IParticipant, Integer> getEatenPacmanBlue() {
		return eatenPacmanBlue;
	}

	public void setEatenPacmanBlue(Hashtable<IParticipant, Integer> eatenPacmanBlue) {
		this.eatenPacmanBlue = eatenPacmanBlue;
	}

	public Hashtable<IParticipant, Integer> getEatenPacmanRed() {
		return eatenPacmanRed;
	}

	public void setEatenPacmanRed(Hashtable<IParticipant, Integer> eatenPacmanRed) {
		this.eatenPacmanRed = eatenPacmanRed;
	}

	public Team getWinners() {
		return winners;
	}

	public void setWinners(Team winners) {
		this.winners = winners;
	}

	public void setLastPercept(VSPacmanPercept lastPercept) {
		this.lastPercept = lastPercept;
	}
	
	public VSPacmanPercept getLastPercept() {
		return lastPercept;
	}
	
}
