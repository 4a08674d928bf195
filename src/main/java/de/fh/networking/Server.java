/*
 * Lazily created singleton that holds the server config, the set of connected client proxies and a
 * background connector thread. The config is read from server.cfg; if that file is missing, it is
 * created and filled with the defaults. Messages travel as serialized objects over each client's
 * object streams through send, sendToAll and read. Any I/O failure on these streams closes the
 * client and drops it from the set. The connector thread and outside callers both work on the same
 * client set.
 */
package de.fh.networking;

import de.fh.agent.AgentConfig;
import de.fh.game.IGame;
import de.fh.pacmanVS.VSPacmanGame;
import de.fh.pacmanVS.VSPacmanGameConfig;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.NotSerializableException;
import java.io.OptionalDataException;
import java.io.StreamCorruptedException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public final class Server {
	
	/**
	 * The connector sends PREPARING_GAME while it waits for players.
	 */
	public enum ServerSignal {
		PAUSE, WAIT, PREPARING_GAME, STARTING_GAME, RESTARTING_GAME
	}
	
	private static Server instance;
	
	private final ServerConfig config;
	
	private final HashSet<ClientProxy> clients = new HashSet<>();
	
	private final ClientConnector clientConnector;

	private Server() {
		config = new ServerConfig();
		try {
			// If the file cannot be loaded for any reason other than being missing, the defaults
			// stay in effect.
			config.loadFromXML("server.cfg");
		} catch (FileNotFoundException e) {
			try {
				new File("server.cfg").createNewFile();
				config.storeToXML("server.cfg");
			} catch (IOException e1) {
			}
		} catch (IOException e) {
		}

		clientConnector = new ClientConnector();
	}

	public void startClientConnector(IGame game) {
		clientConnector.start(game);
	}
	
	public void stopClientConnector() {
		clientConnector.stop();
	}
	
	/**
	 * Errors caused by the object itself (bad class, not serializable) are printed and the client
	 * stays connected; any other I/O error drops the client and is rethrown as
	 * ClientDisconnectedException.
	 */
	public void send(Object object, ClientProxy client) throws ClientDisconnectedException {
		try {
			client.getOutputStream().writeObject(object);
			client.getOutputStream().flush();
		} catch (InvalidClassException e) {
			e.printStackTrace();
		} catch (NotSerializableException e) {
			e.printStackTrace();
		} catch (IOException e) {
			disconnectClient(client);
			throw new ClientDisconnectedException();
		}
	}

	public void sendToAll(Object object) {
		// The explicit iterator lets failing clients be removed during the loop without a
		// ConcurrentModificationException. Unlike send, nothing is thrown to the caller.
		Iterator<ClientProxy> iterator = clients.iterator();
		while (iterator.hasNext()) {
			ClientProxy c = iterator.next();
			try {
				c.getOutputStream().writeObject(object);
				c.getOutputStream().flush();
			} catch (InvalidClassException e) {
				e.printStackTrace();
			} catch (NotSerializableException e) {
				e.printStackTrace();
			} catch (IOException e) {
				c.closeConnection();
				iterator.remove();
			}
		}
	}

	/**
	 * Returns null on a read timeout or on unreadable data. The timeout catch must stay ahead of
	 * the IOException catch, because SocketTimeoutException and the stream exceptions are
	 * IOException subtypes and would otherwise count as disconnects.
	 */
	public Object read(ClientProxy client) throws ClientDisconnectedException {
		try {
			Object o = client.getInputStream().readObject();
			return o;
		} catch (StreamCorruptedException e) {
			e.printStackTrace();
		} catch (SocketTimeoutException e) {
			// no data within the timeout, return null
		} catch (OptionalDataException e) {
			e.printStackTrace();
		} catch (InvalidClassException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			disconnectClient(client);
			throw new ClientDisconnectedException();
		}
		return null;
	}

	public void disconnectClient(ClientProxy client) {
		client.closeConnection();
		clients.remove(client);
	}

	public void closeConnections() {
		// Clients are cleared only after the loop, since removing them inside a for-each would
		// fail.
		for (ClientProxy client : clients) {
			client.closeConnection();
		}
		clients.clear();
	}

	public Set<ClientProxy> getClients() {
		// Returns the live set itself, so changes made by callers affect the server's state.
		return clients;
	}

	public ServerConfig getConfig() {
		return config;
	}

	public static Server getInstance() {
		if (instance == null)
			instance = new Server();
		return instance;
	}
	
	
	private class ClientConnector {

		private Thread thread;
		
		/**
		 * Offset added to the configured port. With a maximum of 4 players it counts 0, 1, 2, 3, 4
		 * and then wraps back to 0.
		 */
		private int portCount;
		
		private ServerSocket socket;
		
		private IGame game;
		

		public void start(IGame game) {
			
			// The field is updated even while the thread is already running, so waitForClient sees
			// the newest game. The loop itself registers clients with the game it was started
			// with.
			this.game = game;
			
			if (thread !=null && thread.isAlive()) {
				return;
			}
			
			System.out.println("Started ClientConnector - Waiting for clients");

			thread = new Thread(() -> run(game));
			
			// Daemon thread, so it does not keep the JVM alive.
			thread.setDaemon(true);
			
			thread.start();
		}

		public void stop() {
			
			if (thread == null) {
				return;
			}
			// The loop checks the interrupt flag on every pass and accept gives up after 200 ms,
			// so join returns once the current pass ends.
			thread.interrupt();
			
			try {
				thread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		private void run(IGame game) {
			try {
				while (!thread.isInterrupted()) {

					// Below capacity it accepts with a short timeout; at capacity it sleeps
					// instead, and an interrupt during that sleep ends the loop.
					if (clients.size() < config.getMaxNrOfPlayers()) {
						// Wait for client
						ClientProxy newClient = waitForClient(config.getPort());

						// New client connected
						if (newClient != null) {

							try {
								// The first object a client sends is taken as its AgentConfig. A
								// timed-out read gives null, which is passed on unchanged.
								AgentConfig agentConfig = (AgentConfig) read(newClient);

								if (game.registerClient(newClient, agentConfig)) {
									System.out.println("New Client: " + newClient + " name: " + agentConfig.getName());
									clients.add(newClient);
								}
								
							} catch (ClientDisconnectedException e) {
								e.printStackTrace();
							}
						}
					} else {
						Thread.sleep(100);
					}

					//Send client waiting info
					Iterator<ClientProxy> iterator = clients.iterator();
					while (iterator.hasNext()) {
						ClientProxy client = iterator.next();
						try {
							client.getOutputStream().writeObject(ServerSignal.PREPARING_GAME);
							client.getOutputStream().flush();
						} catch (IOException e) {
							client.closeConnection();
							iterator.remove();
							game.getPlayers().removeIf(p -> p.getClient().equals(client));
						}
					}
				}
			} catch (InterruptedException e) {
				// Silent death
			}
		}

		private ClientProxy waitForClient(int port) {

			try {
				// The socket is bound only once, so the port offset matters only on that first
				// bind; for example, port 5000 with offset 0 binds 5000.
				if(socket == null) {
				socket = new ServerSocket();
				// The short accept timeout keeps the loop responsive to interruption.
				socket.setSoTimeout(200);
				socket.bind(new InetSocketAddress(port + portCount));
				}
				Socket newClient = socket.accept();

				//Set client timeout to time limit if pacman
				if (game instanceof VSPacmanGame) {
					// Reads from this client then time out after the game's time limit; other
					// games keep the socket's default timeout.
					newClient.setSoTimeout(((VSPacmanGameConfig) ((VSPacmanGame) game).getConfig()).getTimelimit());
				}
				
				portCount++;
				if(portCount > config.getMaxNrOfPlayers()) {
					portCount = 0;
				}
				
				return new ClientProxy(newClient);

			} catch (SocketTimeoutException | SocketException e) {
				// fail silently
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}

	}
}
