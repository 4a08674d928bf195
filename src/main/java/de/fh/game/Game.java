/*
 * Abstract base for a server-run game that owns the level, the registered players and JavaFX
 * properties for running, paused and tick delay. start prepares the game, then runs rounds on a
 * daemon thread: initialize, run ticks until no player or bot is playing, print the result, then
 * pause until restart unpauses it. Before each start, and after a level is loaded or saved, the
 * level is written to "level.bak", which restart reloads so each round begins from the same
 * layout. Subclasses supply the level, the players, startability checks and the tick logic;
 * executeSingleRun is a synchronous alternative to the thread loop.
 */
package de.fh.game;

import de.fh.Constants;
import de.fh.agent.AgentConfig;
import de.fh.game.event.GameEvent;
import de.fh.game.event.GameEventSource;
import de.fh.game.event.GameEventType;
import de.fh.game.gridBased.GridBasedLevel;
import de.fh.networking.ClientDisconnectedException;
import de.fh.networking.ClientProxy;
import de.fh.networking.Server;

import java.io.File;
import java.util.Iterator;
import java.util.List;

import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.collections.FXCollections;
import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;

public abstract class Game<L extends Level> extends GameEventSource implements IGame
{
	/**
	 * Shared server singleton used for all client sends, reads and disconnects.
	 */
	private final Server server;
	
	protected L level;
	private GameLevelManager levelManager = new GameLevelManager(this);
	
	protected final IGameConfig config;
	
	/**
	 * Delay in milliseconds before each tick in the game thread, 800 by default.
	 */
	private final SimpleIntegerProperty sleepTimeProperty = new SimpleIntegerProperty(800);
	private final SimpleBooleanProperty pausedProperty = new SimpleBooleanProperty(false);
	private final SimpleBooleanProperty runningProperty = new SimpleBooleanProperty(false);
	
	protected final ObservableList<Player> players = FXCollections.observableArrayList();
	
	public Game(IGameConfig config)
	{
		this.config = config;
		
		server = Server.getInstance();
		
		// A backup is written only when none exists, so a backup left from an earlier run is kept.
		level = createLevel(15, 15);
		
		if (!new File("level.bak").exists())
			levelManager.quicksave("level.bak");
		
		// Inspects the first change of each batch; when players were removed, their clients are
		// also dropped from the server's client list.
		players.addListener((ListChangeListener<Player>) c -> 
		{
			if (c.next())
			{
				if (c.wasRemoved())
				{
					for (Player p : c.getRemoved())
						server.getClients().remove(p.getClient());
					return;
				}
			}
		});
	}
	
	
	/**
	 * Returns at once; the round loop runs on a daemon thread, so it does not keep the JVM alive.
	 */
	public final void start()
	{
		boolean gamePrepared = prepareGameStart();
		
		if (gamePrepared)
		{
			Thread gameThread = new Thread(() ->
			{
				runGameThread();
				System.out.println("GameThread terminated");
				
			});
			
			gameThread.setDaemon(true);
			gameThread.start();
		}
	}
	
	/**
	 * Order matters: the running flag is set first, new connections are refused, the subclass
	 * prepares, the seed is reset, clients are told, and the level is backed up before listeners
	 * hear of the start.
	 */
	public boolean prepareGameStart()
	{		
		if (!canStart(true))
			return false;
		
		try
		{
			System.out.println("Starting game");
			
			runningProperty.set(true);
			pausedProperty.set(false);
			
			server.stopClientConnector();
			
			onGameStart();
			
			resetRandomNumberGenerator();
			
			server.sendToAll(Server.ServerSignal.STARTING_GAME);
			
			levelManager.quicksave("level.bak");
			
			notifyListeners(new GameEvent(GameEventType.GAME_STARTED));
			
			return true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			System.out.println("Stopped game - Error during initialization");
			server.closeConnections();
			
			return false;
		}
	}
	
	public abstract void checkStartability();
	
	
	protected abstract boolean canStart(boolean report);
	
	
	protected abstract void onGameStart();
	
	/**
	 * Runs rounds on the caller's thread without sleeping or pausing; local-agent mode allows only
	 * one player. On any exception the game is ended before the exception is rethrown.
	 */
	public void executeSingleRun() throws Exception
	{
		try
		{
			initialize();
			
			while (isRunning() && anyPlayerActive())
			{
				if (server.getConfig().isRunWithLocalAgent())
				{
					if (players.size() > 1)
						throw new Exception("Only a single agent can run locally on the server.\nUncheck the local-run option or start with only one agent.");
					
					runLocalGameTick();
				}
				else
					runGameTick();
			}
			
			notifyListeners(new GameEvent(GameEventType.GAME_OVER));
		}
		catch (Exception e)
		{
			endGame();
			throw e;
		}
	}
	
	/**
	 * stop drops all players and connections first, then the connector is reopened so new clients
	 * can join for the next game.
	 */
	public void endGame()
	{
		stop();
		
		server.startClientConnector(this);
		
		onGameOver();
	}
	
	
	/**
	 * The outer loop is one round per pass; the finally block always ends the game, whether the
	 * loop stops normally, through stop or through an exception.
	 */
	private void runGameThread()
	{
		try
		{
			while(isRunning())
			{
				initialize();
				
				while(isRunning() && anyPlayerActive())
				{
					Thread.sleep(getSleepTime());
					
					// Pausing is polled every 100 ms, so unpausing takes effect within about that
					// time.
					while (isPaused())
						Thread.sleep(100);
					
					runGameTick();
				}
				
				IGameResult result = calcResult();
				result.print();
				
				notifyListeners(new GameEvent(GameEventType.GAME_OVER));
				
				if (isRunning())
				{
					// With no players and no bots there is nothing to restart, so the game stops
					// instead of waiting.
					if (players.isEmpty() && ((GridBasedLevel)level).getBots().isEmpty())
					{
						stop();
						return;
					}
					
					waitForRestart();
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			endGame();
		}
	}
	
	protected abstract void onGameOver();
	
	
	/**
	 * Blocks the game thread until restart unpauses it, or stop clears the paused flag; stop also
	 * clears running, so the outer loop then exits.
	 */
	private void waitForRestart()
	{
		pause();
		
		while(isPaused())
		{
			try
			{
				Thread.sleep(100);
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Reloads the backup from start, lets the subclass reset, reseeds, then unpauses, which
	 * releases waitForRestart so the thread runs initialize again.
	 */
	public final void restart()
	{
		levelManager.resetLevel("level.bak");
		
		onGameRestart();
		
		resetRandomNumberGenerator();
		
		unpause();
		
		notifyListeners(new GameEvent(GameEventType.GAME_STARTED));
		
		sendToAll(Server.ServerSignal.RESTARTING_GAME);
		
		System.out.println("Restarted Game");
	}
	
	
	protected abstract void onGameRestart();
	
	/**
	 * A nonzero seed makes every round replay the same random sequence; with seed 0 the generator
	 * keeps its current state.
	 */
	private void resetRandomNumberGenerator()
	{
		if (Constants.randomSeed != 0)
			Constants.random.setSeed(Constants.randomSeed);
	}
	
	
	
	
	
	/**
	 * Clearing players fires the list listener, which also removes their clients from the server.
	 */
	public final void stop()
	{
		runningProperty.set(false);
		pausedProperty.set(false);
		
		server.closeConnections();
		
		players.clear();
		
		notifyListeners(new GameEvent(GameEventType.GAME_STOPPED));
	}
	
	protected abstract void initialize();
	
	/**
	 * Stops iterating as soon as the game stops running. A player whose client disconnects is
	 * removed through the iterator, which also fires the removal listener.
	 */
	protected final void forEachPlayer(IConsumer<Player> consumer)
	{
		Iterator<Player> iterator = players.iterator();
		
		while (iterator.hasNext() && isRunning())
		{
			Player player = iterator.next();
			
			try
			{
				consumer.accept(player);
			}
			catch (ClientDisconnectedException e)
			{
				System.err.println("Client " + player.getClient() + " disconnected unexpectedly");
				
				server.disconnectClient(player.getClient());
				
				if (!players.isEmpty())
					iterator.remove();
			}
		}
	}
	
	protected final void send(Object object, Player player)
				throws ClientDisconnectedException
	{
		server.send(object, player.getClient());
	}
	
	protected final void sendToAll(Object object)
	{
		server.sendToAll(object);
	}
	
	protected final Object read(Player player) throws ClientDisconnectedException
	{
		return server.read(player.getClient());
	}
	
	
	protected abstract void runGameTick();
	
	protected abstract void runLocalGameTick();
	
	
	public abstract IGameResult calcResult();
	public abstract IGameStatistic calcStatistic(List<IGameResult> resultList);
	
	
	protected abstract Player createPlayer(ClientProxy client, String name, Class<?> entityClass) throws IncompatibleAgentTypeException;
	public abstract L createLevel(int rows, int columns);
	
	/**
	 * True if any player is playing, or else if any bot in the level is playing; for example, no
	 * players but one playing bot gives true.
	 */
	protected final boolean anyPlayerActive()
	{
		boolean playerActive = players.stream().anyMatch(p -> p.isPlaying());
		
		if (!playerActive && (((GridBasedLevel)level).getBots().isEmpty() || !((GridBasedLevel)level).getBots().stream().anyMatch(b -> b.isPlaying())))
			return false;
		else
			return true;
	}
	
	/**
	 * Returns false and adds nothing when the agent's entity class does not fit the game;
	 * otherwise it adds the player and rechecks startability.
	 */
	@Override
	public final boolean registerClient(ClientProxy newClient, AgentConfig agentConfig)
	{
		Player p;
		try
		{
			p = createPlayer(newClient, agentConfig.getName(), agentConfig.getEntityClass());
			players.add(p);
			
			checkStartability();
			
			return true;
		} 
		catch (IncompatibleAgentTypeException e)
		{
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * The client leaves the server first, the subclass hook still sees the player in the list, and
	 * removing the player then fires the listener.
	 */
	public final void kickPlayer(Player p)
	{
		System.out.println("Kicked Client " + p.getClient());
		
		server.getClients().remove(p.getClient());
		onPlayerKicked(p);
		players.remove(p);
	}
	
	protected abstract void onPlayerKicked(Player p);
	
	
	/**
	 * Each level change rechecks whether the game can start.
	 */
	public void onLevelCreated()
	{
		checkStartability();
	}
	
	public void onLevelLoaded()
	{
		checkStartability();
	}
	
	public void onLevelRestored()
	{
		checkStartability();
	}
	
	public final void setLevel(L level)
	{
		this.level = level;
	}
	
	
	public final GameLevelManager getLevelManager()
	{
		return levelManager;
	}
	
	
	public final IGameConfig getConfig()
	{
		return config;
	}
	
	@Override
	public final ObservableList<Player> getPlayers() { return players; }
	
	public final void pause()
	{
		pausedProperty.set(true);
	}
	
	public final void unpause()
	{
		pausedProperty.set(false);
	}
	
	public final boolean isPaused() { return pausedProperty.get(); }
	public final SimpleBooleanProperty getPausedProperty() { return pausedProperty; }
	
	
	public final SimpleBooleanProperty getRunningProperty() { return runningProperty; }
	public final boolean isRunning() { return runningProperty.get(); }
	
	public final SimpleIntegerProperty getSleepTimeProperty() { return sleepTimeProperty; }
	public final int getSleepTime() { return sleepTimeProperty.get(); }
	
	
	@Override
	public final L getLevel() { return level; }
}
