/*
 * Checked exception for a client connection that has been lost.
 */
package de.fh.networking;

public class ClientDisconnectedException extends Exception {
	private static final long serialVersionUID = 1L;

	public ClientDisconnectedException() {
		super();
	}

	public ClientDisconnectedException(String s) {
		super(s);
	}
}
