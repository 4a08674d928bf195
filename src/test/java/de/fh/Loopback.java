package de.fh;

import static org.junit.jupiter.api.Assertions.fail;

import de.fh.agent.Agent;
import de.fh.networking.Server;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.function.BooleanSupplier;

/** Runs agents against the server of this JVM on a free port of this machine. */
public final class Loopback {

	private static int port;

	/**
	 * @return a free port, set once as the server's port (its client connector binds it when first started)
	 */
	public static synchronized int port() throws IOException {
		if (port == 0) {
			// Port 0 asks the system for a free port. The probe socket is closed so the server can
			// bind that port.
			try (ServerSocket socket = new ServerSocket(0)) {
				port = socket.getLocalPort();
			}
			Server.getInstance().getConfig().setPort(port);
			Server.getInstance().getConfig().setMaxNrOfPlayers(6);
		}
		return port;
	}

	public static void start(Agent<?> agent) throws IOException {
		int serverPort = port();
		// The thread is a daemon, so an agent still connected does not keep the JVM alive after
		// the tests.
		Thread thread = new Thread(() -> Agent.start(agent, "localhost", serverPort));
		thread.setDaemon(true);
		thread.start();
	}

	public static void await(BooleanSupplier condition) throws InterruptedException {
		// Polls every 20 ms and fails the test after 20 seconds.
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				fail("timed out");
			Thread.sleep(20);
		}
	}
}
