package de.fh.networking;

import java.net.Socket;

public final class ClientProxy extends ConnectionProxy {
	
	public ClientProxy(Socket socket) {
		super(socket);
	}
}
