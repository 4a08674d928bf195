/*
 * Turns the internal game result, whose counts are keyed by participant objects, into a
 * serializable summary keyed by display names, and prints it. The constructor first builds a
 * participant-to-name table with evalNames, then copies each per-participant count map under those
 * names. That name table is transient and used only during construction. The getters return the
 * stored tables themselves, so changes made through them show up in later print calls.
 */
package de.fh.pacmanVS;

import de.fh.game.IGameResult;
import de.fh.game.IParticipant;
import de.fh.game.Player;
import de.fh.pacmanVS.bots.VSBot;
import de.fh.pacmanVS.enums.Team;
import de.fh.pacmanVS.enums.VSPToolType;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Map.Entry;
import java.util.Set;

public class VSPacmanGameResult implements IGameResult, Serializable
{
    private static final long serialVersionUID = 1L;

    // Number of turns
    private int turns;
    // Total number of dots at the beginning of the game
    private int totalDots;
    // Remaining dots for blue team
    private int remainingDotsBlue;
    // Remaining dots for red team
    private int remainingDotsRed;
    // Number of times each pacman died on blue team
    private Hashtable<String, Integer> deathsBlue;
    // Number of times each pacman died on red team
    private Hashtable<String, Integer> deathsRed;
    // Number of dots each pacman eat of red team
    private Hashtable<String, Integer> eatenDotsBlue;
    // Number of dots each pacman eat of blue team
    private Hashtable<String, Integer> eatenDotsRed;
    // Number of times each pacman killed an pacman of blue team
    private Hashtable<String, Integer> eatenPacmanBlue;
    // Number of times each pacman killed an pacman of red team
    private Hashtable<String, Integer> eatenPacmanRed;

    // Winner of the game, null if draw
    private Team winners;

    /**
     * Serialized with the rest of the result (it is not transient), so when it is non-null its
     * class must itself be serializable for serialization to succeed.
     */
    private VSPacmanPercept lastPercept;

    /**
     * Not serialized; it is filled by evalNames and read only by the constructor's copy loops, so
     * after deserialization it is null.
     */
    private transient Hashtable<IParticipant, String> names;

    public VSPacmanGameResult(InternalVSPacmanGameResult gr)
    {
	this.turns = gr.getTurns();
	this.totalDots = gr.getTotalDots();
	this.remainingDotsBlue = gr.getRemainingDotsBlue();
	this.remainingDotsRed = gr.getRemainingDotsRed();

	// Names are derived only from the participants keyed in the two deaths maps; the later lookups
	// for the eaten-dot and eaten-pacman maps find a name only for participants that also appear
	// here.
	HashSet<IParticipant> hs = new HashSet<>(gr.getDeathsBlue().keySet());
	hs.addAll(gr.getDeathsRed().keySet());
	evalNames(hs);

	this.deathsBlue = new Hashtable<String, Integer>();
	for (Entry<IParticipant, Integer> entry : gr.getDeathsBlue().entrySet())
	{
	    // If two participants map to the same name, the later put overwrites the earlier count in
	    // the copied table.
	    this.deathsBlue.put(this.names.get(entry.getKey()), entry.getValue());
	}

	this.deathsRed = new Hashtable<String, Integer>();
	for (Entry<IParticipant, Integer> entry : gr.getDeathsRed().entrySet())
	{
	    this.deathsRed.put(this.names.get(entry.getKey()), entry.getValue());
	}

	this.eatenDotsBlue = new Hashtable<String, Integer>();
	for (Entry<IParticipant, Integer> entry : gr.getEatenDotsBlue().entrySet())
	{
	    this.eatenDotsBlue.put(this.names.get(entry.getKey()), entry.getValue());
	}

	this.eatenDotsRed = new Hashtable<String, Integer>();
	for (Entry<IParticipant, Integer> entry : gr.getEatenDotsRed().entrySet())
	{
	    this.eatenDotsRed.put(this.names.get(entry.getKey()), entry.getValue());
	}

	this.eatenPacmanBlue = new Hashtable<String, Integer>();
	for (Entry<IParticipant, Integer> entry : gr.getEatenPacmanBlue().entrySet())
	{
	    this.eatenPacmanBlue.put(this.names.get(entry.getKey()), entry.getValue());
	}

	this.eatenPacmanRed = new Hashtable<String, Integer>();
	for (Entry<IParticipant, Integer> entry : gr.getEatenPacmanRed().entrySet())
	{
	    this.eatenPacmanRed.put(this.names.get(entry.getKey()), entry.getValue());
	}

	this.winners = gr.getWinners();
	lastPercept = gr.getLastPercept();
    }

    /**
     * Human players keep their own name; every other participant is cast to VSBot and named by its
     * tool type's tooltip plus a per-type counter starting at 0. For example, two bots of the same
     * type get the tooltip followed by 0 and by 1. Which bot gets which number follows the HashSet
     * iteration order, which is not tied to turn order or team.
     */
    private void evalNames(Set<IParticipant> participants)
    {
	names = new Hashtable<IParticipant, String>();
	final Hashtable<VSPToolType, Integer> ids = new Hashtable<VSPToolType, Integer>();

	// Seeding every type with 0 makes the ids.get lookup below always find a value, so unboxing it
	// never hits null.
	for (VSPToolType vsptt : VSPToolType.values())
	{
	    ids.put(vsptt, 0);
	}

	for (IParticipant p : participants)
	{
	    if (p instanceof Player)
	    {
		names.put(p, p.getName());
	    }
	    else
	    {
		VSPToolType vsptt = ((VSBot) p).getBotType();
		int id = ids.get(vsptt);
		names.put(p, vsptt.getTooltip() + id);
		ids.put(vsptt, id + 1);
	    }
	}

    }

    @Override
    public void print()
    {
	System.out.println("PacmanVS - Results:");

	System.out.println("Turns: " + turns);
	System.out.println("Remaining dots Blue: " + remainingDotsBlue);
	// Blue's remaining dots are followed by the red players' eatenDotsRed entries, since per the
	// field comments those count dots taken from the blue team.
	for (Entry<String, Integer> entry : eatenDotsRed.entrySet())
	{
	    System.out.println("\t" + entry.getKey() + " ate: " + entry.getValue());
	}

	System.out.println("Remaining dots Red: " + remainingDotsRed);
	for (Entry<String, Integer> entry : eatenDotsBlue.entrySet())
	{
	    System.out.println("\t" + entry.getKey() + " ate: " + entry.getValue());
	}

	System.out.println("Total dots: " + totalDots);

	// reduce with identity 0 sums all per-player counts; an empty table prints 0.
	System.out.println("Deaths Blue: " + deathsBlue.values().stream().reduce(0, (sum, value) -> sum + value));

	for (Entry<String, Integer> entry : deathsBlue.entrySet())
	{
	    System.out.println("\t" + entry.getKey() + ": " + entry.getValue());
	}

	System.out.println("Deaths Red: " + deathsRed.values().stream().reduce(0, (sum, value) -> sum + value));

	for (Entry<String, Integer> entry : deathsRed.entrySet())
	{
	    System.out.println("\t" + entry.getKey() + ": " + entry.getValue());
	}

	System.out.println("Eaten Pacman Blue: " + eatenPacmanBlue.values().stream().reduce(0, (sum, value) -> sum + value));

	for (Entry<String, Integer> entry : eatenPacmanBlue.entrySet())
	{
	    System.out.println("\t" + entry.getKey() + ": " + entry.getValue());
	}

	System.out.println("Eaten Pacman Red: " + eatenPacmanRed.values().stream().reduce(0, (sum, value) -> sum + value));

	for (Entry<String, Integer> entry : eatenPacmanRed.entrySet())
	{
	    System.out.println("\t" + entry.getKey() + ": " + entry.getValue());
	}

	// A null winners value stands for a draw, as set by the internal result.
	if (winners == null)
	{
	    System.out.println("The game ended in a draw!");
	}
	else
	{
	    System.out.println("Winners: " + winners + "!");
	}
    }

    public int getTurns()
    {
	return turns;
    }

    public int getTotalDots()
    {
	return totalDots;
    }

    public int getRemainingDotsBlue()
    {
	return remainingDotsBlue;
    }

    public int getRemainingDotsRed()
    {
	return remainingDotsRed;
    }

    public Hashtable<String, Integer> getDeathsBlue()
    {
	return deathsBlue;
    }

    public Hashtable<String, Integer> getDeathsRed()
    {
	return deathsRed;
    }

    public Hashtable<String, Integer> getEatenDotsBlue()
    {
	return eatenDotsBlue;
    }

    public Hashtable<String, Integer> getEatenDotsRed()
    {
	return eatenDotsRed;
    }

    public Hashtable<String, Integer> getEatenPacmanBlue()
    {
	return eatenPacmanBlue;
    }

    public Hashtable<String, Integer> getEatenPacmanRed()
    {
	return eatenPacmanRed;
    }

    public Team getWinners()
    {
	return winners;
    }

    public VSPacmanPercept getLastPercept()
    {
	return lastPercept;
    }

    /**
     * Package-private, so only code in this package can replace the final percept after
     * construction.
     */
    void setLastPercept(VSPacmanPercept lastPercept)
    {
	this.lastPercept = lastPercept;
    }
}
