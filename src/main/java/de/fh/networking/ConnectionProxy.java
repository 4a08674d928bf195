/*
 * Holds one socket with an object stream in each direction, numbered by a process-wide counter. A
 * proxy either wraps a connected socket in its constructor or starts empty and connects later with
 * openConnection. Callers then exchange objects through the two stream getters and finish with
 * closeConnection.
 */
package de.fh.networking;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.net.Socket;

public abstract class ConnectionProxy {
	/**
	 * Shared by all proxies: each constructor takes the current value as its ID and then
	 * increments it, so IDs run 0, 1, 2 in creation order.
	 */
	private static long connectionCounter = 0;
	private final long ID;

	protected Socket socket;
	protected ObjectInputStream ois;
	protected ObjectOutputStream oos;

	/**
	 * Connect timeout in milliseconds, used only by openConnection.
	 */
	private static int timeout = 2000; // 2s

	/**
	 * Creates a ConnectionProxy without socket.
	 * The socket is created by openConnection().
	 */
	public ConnectionProxy() {
		ID = connectionCounter++;
	}
	
	public ConnectionProxy(Socket socket) throws IOException {
		this.socket = socket;
		ID = connectionCounter++;
		try {
			// The output stream comes first because ObjectInputStream's constructor blocks until
			// it reads the peer's stream header. openConnection uses the opposite order, so the
			// two sides do not both wait for a header.
			oos = new ObjectOutputStream(socket.getOutputStream());
			ois = new ObjectInputStream(socket.getInputStream());
		} catch (IOException e) {
			// Closes the socket on failure, since the caller never receives a proxy it could
			// close.
			socket.close();
			throw e;
		}
	}

	public void openConnection(String ip, int port) throws IOException {
		try {
			socket = new Socket();
			// Zero disables the read timeout, so reads on ois block until data arrives or the
			// socket closes.
			socket.setSoTimeout(0);
			socket.connect(new InetSocketAddress(ip, port), timeout);
			ois = new ObjectInputStream(socket.getInputStream());
			oos = new ObjectOutputStream(socket.getOutputStream());
		} catch (ConnectException e) {
			String msg = "\n\tConnection refused on " + ip + ":" + port + "\n\tPossible reasons could be:\n\t- one of your agents has not terminated yet - terminate it"
					+ "\n\t- the game has not enough free player slots - check the config\n\t"
					+ "- the entered IP-address or port doesn't match the server's IP/port";
			// Replaces the refusal with a message listing likely causes; other IOExceptions pass
			// through unchanged.
			throw new ConnectException(msg);
		} catch (IOException e) {
			throw e;
		}
	}

	public void closeConnection() {
		try {
			// Requires socket to have been set by the constructor or by openConnection; the
			// isClosed check keeps repeated calls quiet.
			if( !socket.isClosed()) {
				socket.close();
				System.out.println("Client " + this + " terminated");
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public boolean isClosed() {
		return socket.isClosed();
	}
	
	public ObjectOutputStream getOutputStream() {
		return oos;
	}

	public ObjectInputStream getInputStream() {
		return ois;
	}

	@Override
	public String toString() {
		// Prints the counter-based ID, which the termination message also uses.
		return "" + ID;
	}
}
