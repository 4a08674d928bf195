package de.fh.agent;

import java.util.Arrays;
import java.util.List;

/**
 * Wrapper class for {@link Agent}s. Starts three agents at once, each in its
 * own thread.<br>
 * Any subclass of VSPacmanAgent can be used.<br>
 * Just return new instances of the subclass in the corresponding methods.<br>
 */
public abstract class PacmanVSMultiAgent {

	/**
	 * @param agent
	 *            {@link PacmanVSMultiAgent} to connect to the server.
	 * @param ipAddress
	 *            containing the server
	 * @param port
	 *            of the server
	 */
	public static void start(PacmanVSMultiAgent agent, String ipAddress, int port) {
		agent.startAgent(ipAddress, port);
	}

	private void startAgent(String ipAddress, int port) {
		Agent<?> agent1 = agent1();
		Agent<?> agent2 = agent2();
		Agent<?> agent3 = agent3();

		Thread t1 = new Thread(() -> Agent.start(agent1, ipAddress, port));
		t1.setDaemon(true);

		Thread t2 = new Thread(() -> Agent.start(agent2, ipAddress, port));
		t2.setDaemon(true);

		Thread t3 = new Thread(() -> Agent.start(agent3, ipAddress, port));
		t3.setDaemon(true);

		List<Thread> threads = Arrays.asList(t1, t2, t3);

		t1.start();
		t2.start();
		t3.start();

		while (threads.stream().anyMatch(t -> t.isAlive())) { // Wait till all
																// agents are
																// done.
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns the first {@link Agent} to connect to the server.
	 * 
	 * @return the first agent
	 */
	public abstract VSPacmanAgent agent1();

	/**
	 * Returns the second {@link Agent} to connect to the server
	 * 
	 * @return the second agent
	 */
	public abstract VSPacmanAgent agent2();

	/**
	 * Returns the third {@link Agent} to connect to the server
	 * 
	 * @return the third agent
	 */
	public abstract VSPacmanAgent agent3();
}
