package de.fh.agent;

import de.fh.game.gridBased.GridEntity;
import de.fh.networking.NoDataReceivedException;
import de.fh.networking.Server;
import de.fh.networking.ServerProxy;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.SocketTimeoutException;

/**
 * Abstract Agent Class<br>
 * Contains Methods for Connecting to the server, reading information and sending Actions to it.<br>
 * You should use {@link VSPacmanAgent} to implement your logic to play
 * PacmanVS.
 * 
 * @see VSPacmanAgent
 *
 * @param <E> the GridEntity type this agent controls
 */
public abstract class Agent<E extends GridEntity> {

	/**
	 * Field initializers run before the constructor body, so ID is already set when the default
	 * name is built. IDs count up from 0 across all agents.
	 */
	private final int ID = agentCounter++;
	private static int agentCounter = 0;

	private ServerProxy serverProxy;
	private String name;

	/**
	 * Constructor when no name is supplied.<br>
	 * This Agent will now have a default name built from its class name and ID.
	 */
	public Agent() {
		this(null);
	}

	
	/**
	 * Constructor when a name is supplied.<br>
	 * This Agent will now have the supplied name.
	 * @param name Name of this Agent
	 */
	public Agent(String name) {
		if (name == null || name.isEmpty()) {
			// For a class de.fh.agent.Foo with ID 3 this yields " de.fh.agent.Foo3", keeping a
			// leading space from the replacement.
			name = this.getClass().toString().replace("class ", " ") + ID;
		}
		this.name = name;
		serverProxy = new ServerProxy();
	}

	/**
	 * Connects this agent to the PacmanVS server and runs it.<br>
	 * The Agent first connects to the Server and sends the Agents settings
	 * {@link AgentConfig} to the server. Then it waits till the game server is
	 * starting and starts the agent.
	 * 
	 * @param agent
	 *            the agent to run
	 * @param address
	 *            of the server
	 * @param port
	 *            of the server
	 */
	public static final void start(Agent<?> agent, String address, int port) {
		try {
			System.out.println("Connecting to " + address + ":" + port);
			int tries = 0;
			boolean connected = false;
			long startTime = System.nanoTime();
			
			do {
				if (!connected) {
					// Try to connect, each failed attempt tries the next port
					try {
						// Each failed attempt moves to the next port, so ports port to port +
						// maxNrOfPlayers are tried in turn.
						agent.serverProxy.openConnection(address, port + tries);
						connected = true;
					} catch (IOException e) {
						tries++;
					}
					// Wraps back to the base port once every port in the range has failed, until
					// the 10 second limit ends the loop.
					if (tries > Server.getInstance().getConfig().getMaxNrOfPlayers()) {
						tries = 0;
					}
				} else {
					System.out.println("Connected to server");
					// send config to the server
					agent.sendData(agent.agentConfig());
					// Game should start soon. Wait till client gets
					// STARTING_GAME Signal
					while (agent.receiveData() != Server.ServerSignal.STARTING_GAME) {
						Thread.sleep(100);
					}
					boolean gameReseted = false;
					
					do {
						// Main logic loop of the agent.
						agent.run();
						System.out.println("Gameover");
						System.out.println();
						
						// Check if a gamerestart was requested from the GUI
						gameReseted = agent.isGameRestartRequested();
						
						if(gameReseted) {
							// RESTART AGENT
							Agent<?> restarted = restartAgent(agent);
							// A null result means reflection failed, which ends the restart loop
							// and stops the agent.
							gameReseted = restarted != null;
							if (gameReseted)
								agent = restarted;
						}
	
					} while (gameReseted);
				
					// Returning here still runs the finally block, which closes the shared
					// connection.
					return; 
				}		
			} while((System.nanoTime() - startTime) <= (10 /* seconds */ * 1e9 /* Nano to Seconds */));
			
			System.err.println("Timeout after 10 seconds");

		} catch (NoDataReceivedException | ClassCastException | InterruptedException e) {
			// game over
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Runs on every exit path, including the timeout and game over.
			agent.stop();
		}
	}


	/**
	 * Tries to restart this agent
	 * @param agent the agent to restart
	 * @return a new instance of the agent's class using the same connection, or null on failure
	 */
	private static Agent<?> restartAgent(Agent<?> agent) {
		Agent<?> newAgent = null;
		try {
			// Restart needs a public constructor taking a String; without one the agent is not
			// restarted.
			Constructor<? extends Agent> c = agent.getClass().getConstructor(String.class);
			newAgent = c.newInstance(agent.name);
			// The new instance reuses the open connection; the proxy made by its constructor is
			// never opened.
			newAgent.serverProxy = agent.serverProxy;
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} 
		return newAgent;
	}
	
	/**
	 * Agents Main logic method
	 * 
	 * @throws NoDataReceivedException
	 */
	protected abstract void run() throws NoDataReceivedException;

	private boolean isGameRestartRequested() {
		try {
			// Every other object read is discarded; a read failure or a non-signal object means no
			// restart.
			while (receiveData() != Server.ServerSignal.RESTARTING_GAME) {
				Thread.sleep(100);
			}
			return true;
		} catch(NoDataReceivedException | ClassCastException | InterruptedException e) {
			return false;
		}
	}

	/**
	 * Closes the connection to the server
	 */
	public final void stop() {
		serverProxy.closeConnection();
	}

	/**
	 * Receives any incoming data from the server and returns it.<br>
	 * Skips PAUSE/WAIT-signals from the server till receiving any other
	 * object.
	 * 
	 * @return the data from the server for example a phase signal, a percept or
	 *         an action effect
	 * @throws NoDataReceivedException
	 * 		 when nothing could be received
	 */
	protected final <T> T receiveData() throws NoDataReceivedException {
		try {
			Object tmp = serverProxy.getInputStream().readObject();

			while (tmp.equals(Server.ServerSignal.PAUSE) || tmp.equals(Server.ServerSignal.WAIT)) {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
				}
				tmp = serverProxy.getInputStream().readObject();
			}
			// The cast is unchecked, so a wrong type surfaces as ClassCastException in the caller,
			// which start treats as game over.
			return (T) tmp;

		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
		} catch (IOException e) {
		}
		// Every read failure is reported as NoDataReceivedException.
		throw new NoDataReceivedException();
	}

	/**
	 * Sends an object to the server.<br>
	 * This can be an action or a configuration of the agent.
	 * 
	 * @param data the object to send
	 */
	protected final void sendData(Object data) {
		try {
			serverProxy.getOutputStream().writeObject(data);
		} catch (IOException e) {
		}
	}

	/**
	 * Returns the agents settings by creating an {@link AgentConfig} Object
	 * 
	 * @return the agent's configuration
	 */
	protected AgentConfig agentConfig() {
		return new AgentConfig(name, getEntityClass());
	}

	/**
	 * Returns the Class of the GridEntity the agent is implemented for<br>
	 * Subclasses must implement this method.
	 * 
	 * @return the entity class
	 */
	protected abstract Class<E> getEntityClass();
}
