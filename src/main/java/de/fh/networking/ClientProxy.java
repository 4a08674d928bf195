/*
 * Wraps an already connected socket in object streams through the ConnectionProxy socket
 * constructor.
 */
package de.fh.networking;

import java.io.IOException;
import java.net.Socket;

public final class ClientProxy extends ConnectionProxy {
	
	public ClientProxy(Socket socket) throws IOException {
		super(socket);
	}
}
