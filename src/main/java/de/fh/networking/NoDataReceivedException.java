/*
 * IOException subtype for when no data was received; it adds no state of its own.
 */
package de.fh.networking;

public class NoDataReceivedException extends java.io.IOException {
	private static final long serialVersionUID = 1L;

	public NoDataReceivedException() {
		super();
	}

	public NoDataReceivedException(String s) {
		super(s);
	}
}
