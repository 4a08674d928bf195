/*
 * Final ConnectionProxy subclass that adds only an empty no-argument constructor.
 */
package de.fh.networking;

public final class ServerProxy extends ConnectionProxy {

	public ServerProxy() {
	}
	
}
