/*
 * Runs scripted batches of games described in a text file and writes each batch's statistics to
 * automated_testing_results.txt. The static entry point builds a tester that walks the file's
 * lines through one shared iterator; each block is "run{", a level name, participant lines, a run
 * count and "}". For each block the level is loaded and emptied, bots are placed as tiles, agent
 * classes are loaded by reflection and connected to the local server, and the runs are played
 * before all players are kicked again.
 */
package de.fh.pacmanVS;

import de.fh.Constants;
import de.fh.agent.Agent;
import de.fh.agent.VSPacmanAgent;
import de.fh.game.IGameResult;
import de.fh.game.Player;
import de.fh.game.gridBased.GridBasedLevel;
import de.fh.game.gridBased.GridEntity;
import de.fh.game.gridBased.TileTool;
import de.fh.networking.Server;
import de.fh.pacmanVS.enums.VSPToolType;
import de.fh.util.Util;
import de.fh.util.Vector2;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.util.Calendar;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class AutomatedTester {
	private static final boolean DEBUG = true;
	/**
	 * Static, so default agent names keep counting across testers: "Agent0", "Agent1" and so on.
	 */
	private static int agentCounter = 0;
	public static void test(String file, VSPacmanGame game) {
		new AutomatedTester(game).test(Util.fileToList(file));
	}
	private VSPacmanGame game;
	
	private Iterator<String> iterator;
	/**
	 * Last line returned by read(); readRuns uses it because the line that ended the participant
	 * list is the run count.
	 */
	private String line;
	private PrintStream outputStream;

	private AutomatedTester(VSPacmanGame game) {
		this.game = game;
	}

	private void test(LinkedList<String> lines) {
		iterator = lines.iterator();
		try {
			outputStream = new PrintStream(new File("automated_testing_results.txt"));
			while(iterator.hasNext()) {
				// Each block must appear in exactly this order, or read and the parsers throw a
				// RuntimeException.
				read("run{");
				String level = readLevelName();
				List<String[]> participants = readParticipants();
				int runs = readRuns();
				run(level, participants, runs);
				read("}");
			}
			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			if(outputStream != null) {
				outputStream.close();
			}
		}
	}
	private void run(String levelName, List<String[]> participants, int runs) {
		if(DEBUG) {
			System.out.println(levelName);
			for(String[] participant : participants) {
				for(String p: participant) {
					System.out.print(p + " ");
				}
				System.out.println();
			}
			System.out.println(runs);
		}
		game.getLevelManager().loadLevel(new File(Constants.LEVEL_PATH + levelName + ".pmvsl"));
		// always clears the first remaining entity until the level has none left
		for(int i = 0; i < ((GridBasedLevel)game.getLevel()).getEntities().size(); ) {
			GridEntity ge = ((GridBasedLevel)game.getLevel()).getEntities().get(i);
			game.getLevel().useTool(new TileTool(VSPToolType.EMPTY), ge.getX(), ge.getY());
		}
		// The index stays at 0, so the loop only ends once kickPlayer has removed every player
		// from the list.
		for(int i = 0; i < game.getPlayers().size(); ) {
			Player p = game.getPlayers().get(i);
			game.kickPlayer(p);
		}
		int players = 0;
		for(String[] p : participants) {
			String name = p[0];
			int x = Integer.valueOf(p[1]);
			int y = Integer.valueOf(p[2]);
			VSPToolType bot = VSPToolType.toBot(name);
			if(bot != null) {
				game.getLevel().useTool(new TileTool(bot), x, y);
			} else {
				// An optional fourth token on the participant line becomes the agent's name.
				VSPacmanAgent agent = toAgent(name, p.length == 4 ? p[3] : null);
				Thread t = new Thread(() -> Agent.start(agent, "127.0.0.1", Server.getInstance().getConfig().getPort()));
				t.setDaemon(true);
				t.start();
				players++;
				// Polls every 100 ms until the server has registered the new agent, so that index
				// players-1 can be taken as that agent when placing it at (x, y).
				while(game.getPlayers().size() != players) {
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						
					}
				}
				game.placePlayer(game.getPlayers().get(players-1).getID(), new Vector2(x,y));
			}
		}
		executeGame(runs);
		for(int i = 0; i < game.getPlayers().size(); ) {
			Player p = game.getPlayers().get(i);
			game.kickPlayer(p);
		}
	}
	/**
	 * The class must have a constructor taking one String. A missing class gets its own message;
	 * other reflection failures print a trace and end in the generic exception below.
	 */
	private VSPacmanAgent toAgent(String classpath, String name) {
		try {
			Class<?> c = Class.forName(classpath);
			return (VSPacmanAgent) c.getConstructor(String.class).newInstance(name != null ? name : "Agent" + agentCounter++);
		} catch (ClassNotFoundException e) {
			throw new RuntimeException("Couldn't find Agent. Please make sure your agent is located at: " + classpath);
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		}
		throw new RuntimeException("Couldn't load agent: " + classpath);
	}
	private void executeGame(int runs) {
		// If the game cannot be prepared, the whole process exits with status -1.
		boolean gamePrepared = game.prepareGameStart();
		if (!gamePrepared) {
			System.exit(-1);
		}
		LinkedList<IGameResult> results = new LinkedList<>();
		int currentRun = 0;
		try {
			while (currentRun < runs) {
				game.executeSingleRun();
				currentRun++;
				results.add(game.calcResult());
				game.restart();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// with runs played, their statistic is written below
			if (results.isEmpty()) {
				game.getLevelManager().resetLevel("level.bak");
				return;
			}
		}
		game.endGame();
		game.getLevelManager().resetLevel("level.bak");
		VSPacmanStatistic statistic = (VSPacmanStatistic) game.calcStatistic(results);
		PrintStream out = System.out;
		// System.out is redirected so that statistic.print writes into the results file, then
		// restored.
		System.setOut(outputStream);
		System.out.println("Testing on " + game.getLevel().getName() + ":");
		System.out.println(Calendar.getInstance().getTime());
		statistic.print();
		System.out.println();
		System.setOut(out);
	}
	/**
	 * Skips lines starting with "#", unless such a line is the last one, then strips leading tabs
	 * and other leading whitespace.
	 */
	private String read() {
		line = iterator.next();
		while(line.startsWith("#") && iterator.hasNext()) {
			line = iterator.next();
		}
		while(line.startsWith("\t")) {
			line = line.substring(1, line.length());
		}
		line = line.stripLeading();
		return line;
	}
	private void read(String string) {
		if(!read().equals(string)) {
			throw new RuntimeException("Read: " + line + " Expected: " + string);
		}
	}
	private String readLevelName() {
		String levelName = read();
		if(!new File(Constants.LEVEL_PATH + levelName + ".pmvsl").exists()) {
			throw new RuntimeException(levelName + " doesn't exist");
		}
		return levelName;
	}
	private List<String[]> readParticipants() {
		List<String[]> participants = new LinkedList<>();
		// read() also sets line, which is split on single spaces, e.g. "Bot 3 4" gives ["Bot",
		// "3", "4"].
		while(isParticipant(read()))
			participants.add(line.split(" "));
		return participants;
	}
	private boolean isParticipant(String line) {
		String[] split = line.split(" ");
		// A line starting with a digit ends the participant list and is left in line for readRuns.
		if(isDigit(split[0].charAt(0)))
			return false;
		if(split.length < 3)
			throw new RuntimeException("Couldn't parse participant - wrong number of arguments");
		try {
			Integer.valueOf(split[1]);
		} catch(NumberFormatException e) {
			throw new RuntimeException("Couldn't parse participant - no x");
		}
		try {
			Integer.valueOf(split[2]);
		} catch(NumberFormatException e) {
			throw new RuntimeException("Couldn't parse participant - no y");
		}
		return true;
	}
	private boolean isDigit(char c) {
		// 47 and 58 bracket the character codes of '0' to '9'.
		if(c > 47 && c < 58) {
			return true;
		}
		return false;
	}
	private int readRuns() {
		// Reads no new line; for "5" it returns 5 runs.
		if(line.charAt(0) > 47 && line.charAt(0) < 58) {
			return Integer.valueOf(line);
		} else {
			throw new RuntimeException("Couldn't read runs - got: " + line);
		}
	}
}
