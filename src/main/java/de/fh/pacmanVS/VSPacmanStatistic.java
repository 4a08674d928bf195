/*
 * Holds aggregated results over a series of team-based Pacman games and prints them to standard
 * output. Scalar figures cover the game count, total dots, and the average remaining dots and win
 * rate for each team. Six tables keyed by participant hold per-player averages of eaten dots,
 * deaths and eaten Pacmen, split by Blue and Red. A caller fills every field through the setters
 * and then calls print, which needs all six tables set because it iterates each one.
 */
package de.fh.pacmanVS;

import de.fh.game.IGameStatistic;
import de.fh.game.IParticipant;

import java.util.Hashtable;
import java.util.Map;

public class VSPacmanStatistic implements IGameStatistic {

	private int nrOfGames;
	private int totalDots;
	private double avrgRemainingDotsBlue;
	private double avrgRemainingDotsRed;
	
	/**
	 * Per-participant averages. Each table stays null until its setter is called, and print lists
	 * only the participants a table contains.
	 */
	private Hashtable<IParticipant, Double> avrgEatenDotsBlue;
	private Hashtable<IParticipant, Double> avrgEatenDotsRed;
	private Hashtable<IParticipant, Double> avrgDeathsBlue;
	private Hashtable<IParticipant, Double> avrgDeathsRed;
	private Hashtable<IParticipant, Double> avrgEatenPacmanBlue;
	private Hashtable<IParticipant, Double> avrgEatenPacmanRed;
	
	private double winRateBlue;
	private double winRateRed;
	
	/**
	 * Extreme games by length; they are stored and returned but not written out by print.
	 */
	private InternalVSPacmanGameResult shortestGame;
	private InternalVSPacmanGameResult longestGame;
	
	/**
	 * Leaves every number at zero and every table and game result at null, so values come only
	 * from the setters.
	 */
	public VSPacmanStatistic() {
		
	}
	
	@Override
	public void print() {
		// The header uses nrOfGames as set; for example, 10 gives "Pacman VS Statistic for 10
		// games".
		System.out.println("Pacman VS Statistic for "+nrOfGames+" games");
		System.out.println("Winrate (Blue):"+winRateBlue);
		System.out.println("Winrate (Red):"+winRateRed);
		System.out.println("Total Dots: "+totalDots);
		System.out.println("Average remaining dots (Blue):"+avrgRemainingDotsBlue);
		System.out.println("Average remaining dots (Red):"+avrgRemainingDotsRed);
		System.out.println("Average dots eaten (Blue):");
		// Hashtable has no defined iteration order, so participant lines may appear in any order
		// and may differ between the Blue and Red lists.
		for(Map.Entry<IParticipant, Double> entry: avrgEatenDotsBlue.entrySet()){
			// Each line is a tab, the participant name from getName, a space and the average; for
			// example, an average of 12.5 prints as 12.5 after the name.
			System.out.println("\t"+entry.getKey().getName()+" "+entry.getValue());
		}
		System.out.println("Average dots eaten (Red):");
		for(Map.Entry<IParticipant, Double> entry: avrgEatenDotsRed.entrySet()){
			System.out.println("\t"+entry.getKey().getName()+" "+entry.getValue());
		}
		System.out.println("Average deaths (Blue):");
		for(Map.Entry<IParticipant, Double> entry: avrgDeathsBlue.entrySet()){
			System.out.println("\t"+entry.getKey().getName()+" "+entry.getValue());
		}
		System.out.println("Average deaths (Red):");
		for(Map.Entry<IParticipant, Double> entry: avrgDeathsRed.entrySet()){
			System.out.println("\t"+entry.getKey().getName()+" "+entry.getValue());
		}
		System.out.println("Average eaten Pacman (Blue):");
		for(Map.Entry<IParticipant, Double> entry: avrgEatenPacmanBlue.entrySet()){
			System.out.println("\t"+entry.getKey().getName()+" "+entry.getValue());
		}
		System.out.println("Average eaten Pacman (Red):");
		for(Map.Entry<IParticipant, Double> entry: avrgEatenPacmanRed.entrySet()){
			System.out.println("\t"+entry.getKey().getName()+" "+entry.getValue());
		}
	}

	public int getNrOfGames() {
		return nrOfGames;
	}

	/**
	 * Stored as given with no check. Print shows it in the header, but no other field here is
	 * derived from it.
	 */
	public void setNrOfGames(int nrOfGames) {
		this.nrOfGames = nrOfGames;
	}

	public int getTotalDots() {
		return totalDots;
	}

	public void setTotalDots(int totalDots) {
		this.totalDots = totalDots;
	}

	public double getAvrgRemainingDotsBlue() {
		return avrgRemainingDotsBlue;
	}

	public void setAvrgRemainingDotsBlue(double avrgRemainingDotsBlue) {
		this.avrgRemainingDotsBlue = avrgRemainingDotsBlue;
	}

	public double getAvrgRemainingDotsRed() {
		return avrgRemainingDotsRed;
	}

	public void setAvrgRemainingDotsRed(double avrgRemainingDotsRed) {
		this.avrgRemainingDotsRed = avrgRemainingDotsRed;
	}

	public Hashtable<IParticipant, Double> getAvrgEatenDotsBlue() {
		return avrgEatenDotsBlue;
	}

	public void setAvrgEatenDotsBlue(
			Hashtable<IParticipant, Double> avrgEatenDotsBlue) {
		this.avrgEatenDotsBlue = avrgEatenDotsBlue;
	}

	public Hashtable<IParticipant, Double> getAvrgEatenDotsRed() {
		return avrgEatenDotsRed;
	}

	public void setAvrgEatenDotsRed(Hashtable<IParticipant, Double> avrgEatenDotsRed) {
		this.avrgEatenDotsRed = avrgEatenDotsRed;
	}

	public Hashtable<IParticipant, Double> getAvrgDeathsBlue() {
		return avrgDeathsBlue;
	}

	public void setAvrgDeathsBlue(Hashtable<IParticipant, Double> avrgDeathsBlue) {
		this.avrgDeathsBlue = avrgDeathsBlue;
	}

	public Hashtable<IParticipant, Double> getAvrgDeathsRed() {
		return avrgDeathsRed;
	}

	public void setAvrgDeathsRed(Hashtable<IParticipant, Double> avrgDeathsRed) {
		this.avrgDeathsRed = avrgDeathsRed;
	}

	public Hashtable<IParticipant, Double> getAvrgEatenPacmanBlue() {
		return avrgEatenPacmanBlue;
	}

	public void setAvrgEatenPacmanBlue(
			Hashtable<IParticipant, Double> avrgEatenPacmanBlue) {
		this.avrgEatenPacmanBlue = avrgEatenPacmanBlue;
	}

	public Hashtable<IParticipant, Double> getAvrgEatenPacmanRed() {
		return avrgEatenPacmanRed;
	}

	public void setAvrgEatenPacmanRed(
			Hashtable<IParticipant, Double> avrgEatenPacmanRed) {
		this.avrgEatenPacmanRed = avrgEatenPacmanRed;
	}

	public double getWinRateBlue() {
		return winRateBlue;
	}

	/**
	 * No range check is done, so the value is printed exactly as stored, whether given as a
	 * fraction or a percentage.
	 */
	public void setWinRateBlue(double winRateBlue) {
		this.winRateBlue = winRateBlue;
	}

	public double getWinRateRed() {
		return winRateRed;
	}

	public void setWinRateRed(double winRateRed) {
		this.winRateRed = winRateRed;
	}

	public InternalVSPacmanGameResult getShortestGame() {
		return shortestGame;
	}

	public void setShortestGame(InternalVSPacmanGameResult shortestGame) {
		this.shortestGame = shortestGame;
	}

	public InternalVSPacmanGameResult getLongestGame() {
		return longestGame;
	}

	public void setLongestGame(InternalVSPacmanGameResult longestGame) {
		this.longestGame = longestGame;
	}

}
