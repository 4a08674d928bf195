package de.fh.networking;

public class NoDataReceivedException extends Exception {
	private static final long serialVersionUID = 1L;

	public NoDataReceivedException() {
		super();
	}

	public NoDataReceivedException(String s) {
		super(s);
	}
}
