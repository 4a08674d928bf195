package de.fh;

import de.fh.pacmanVS.GUI.VSPacmanGameScene;
import de.fh.util.Config;

import java.io.File;
import java.util.Calendar;
import java.util.Random;

/**
 * Class to store various data, used around the project.
 * 
 */
public class Constants {

	/**
	 * Current version
	 */
	public static final String VERSION = "3.0.0";

	/**
	 * Message to be shown in various about stages
	 */
	public static final String ABOUT_MESSAGE = "Copyright 2019 Example Lab. All rights reserved.";

	/**
	 * If true, DEBUG options are enabled (CHANGE THIS ONLY FOR TESTING!)
	 */
	public static final boolean DEBUG = false;

	/**
	 * Default port for the server.
	 */
	public static final int DEFAULT_PORT = 5000;

	/**
	 * Network Setting: If true each client gets assigned a unique port.
	 */
	public static final boolean USE_DYNAMIC_PORTS = true;

	/**
	 * Network Setting: Time to wait for a dynamic port.
	 */
	public static final long TIME_TO_WAIT_FOR_DYNAMIC_PORT = 10;

	/**
	 * Stores all playable Games alongside their classes.
	 */
	public enum GAME {
		PACMAN_VS("Pacman VS", VSPacmanGameScene.class);

		private String name;
		private Class<?> gameSceneClass;

		private GAME(String name, Class<?> gameSceneClass) {
			this.name = name;
			this.gameSceneClass = gameSceneClass;
		}

		public String getName() {
			return name;
		}

		public Class<?> getGameSceneClass() {
			return gameSceneClass;
		}
	}

	/**
	 * If true, game will be played in Tournament style, winner talks to server, rest is disconnected.
	 */
	public static boolean TOURNAMENT_MODE = false;

	/**
	 * If true: The new PlayerManagementPane is in use.
	 */
	public static final boolean ENABLE_PLAYER_MANAGEMENT_PANE = false;

	/**
	 * The Random object used in the whole game
	 */
	public static Random random = new Random();

	/**
	 * Seed of the current level.
	 */
	public static long randomSeed = 0;

	/**
	 * Minimum desired size of the world in any axis.
	 */
	public static final int MIN_LEVEL_SIZE = 4;

	/**
	 * Maximum desired size of the world in any axis.
	 */
	public static final int MAX_LEVEL_SIZE = 100;

	/**
	 * Default Maximum number of allowed players.
	 */
	public static final int DEFAULT_MAX_NR_OF_PLAYERS = 6;

	/**
	 * Default path of the default agent
	 */
	public static final String DEFAULT_LOCAL_AGENT_CLASS = "de.fh.MyAgent";

	/**
	 * The maximum number of agents which can play at the same time in PacmanVS.
	 */
	public static final int MAX_NR_OF_PLAYERS = 6;

	/** 
	* Fixed speed of the ghosts in PacmanVS.
	*/
	public static final int GHOST_SPEED = 5;

	/**
	 * Name and path of the .cfg file of the game VSPacman
	 */
	public static final String VSPACMAN_CONFIG_NAME = "pvp.cfg";

	/**
	 * Default maximum number of turns.
	 */
	public static final int DEFAULT_MAX_TURNS = 400;

	/**
	 * Default time limit the client has to send an action to the server.
	 */
	public static final int VS_TIMELIMIT = 2000;

	/**
	 * If true: Allow Animation after Pacmans death.
	 */
	public static final boolean ALLOW_DEATH_ANIMATION = false;

	/**
	 * If true: Allow screen shake after pacman death.
	 */
	public static final boolean ALLOW_DEATH_SCREEN_SHAKE = false;

	/**
	 * Name and path of the .cfg file of the server.
	 */
	public static final String SERVER_CONFIG_NAME = "server.cfg";

	/**
	 * Path of the level folder.
	 */
	public static final String LEVEL_PATH = "data" + File.separatorChar + "level" + File.separatorChar;

	/**
	 * Name and path of the reset Level.
	 */
	public static final String RESET_BACKUP_LEVEL_NAME = "level.bak";

	/**
	 * Path of the image folder.
	 */
	public static final String IMAGE_PATH = "data" + File.separatorChar + "images" + File.separatorChar;

	/**
	 * Width of a single image in this folder in pixel.
	 */
	public static final int IMAGE_WIDTH = 32;

	/**
	 * Height of a single image in this folder in pixel.
	 */
	public static final int IMAGE_HEIGHT = 32;

	/**
	 * If true: Events are allowed and Images/Music for that event are active
	 */
	public static final boolean ALLOW_EVENTS = allowEvents();

	// Reads the "allowEvents" setting from the server config; defaults to true if it can't be read
	private static boolean allowEvents() {
		try {
			Config cfg = new Config();
			cfg.loadFromXML(SERVER_CONFIG_NAME);
			
			return Boolean.valueOf(cfg.get("allowEvents"));
		} catch (Exception e) {
			return true;
		}
	}
	
	/**
	 * Returns true if it is currently Halloween.<br>
	 * Note: Only returns true on the 31st of October.
	 * @return true on Halloween
	 */
	public static boolean isHalloween() {
		if(Calendar.getInstance().get(Calendar.MONTH) == Calendar.OCTOBER  && Calendar.getInstance().get(Calendar.DAY_OF_MONTH) == 31) {
			return true;
		}
		return false;
	}
	
	/**
	 * Returns true if it is currently Christmas season.<br>
	 * Note: True from the 1st to the 26th of December 
	 * @return true during Christmas season
	 */
	public static boolean isChristmas() {
		if(Calendar.getInstance().get(Calendar.MONTH) == Calendar.DECEMBER  && Calendar.getInstance().get(Calendar.DAY_OF_MONTH) < 27) {
			return true;
		}
		return false;
	}
	
	public static final String HALLOWEEN_IDENTIFIER = "hw_";
	public static final String CHRISTMAS_IDENTIFIER = "cm_";
	
}
