/*
 * Callback for each player that may report a lost client connection.
 */
package de.fh.game;

import de.fh.networking.ClientDisconnectedException;

public interface IConsumer <T>
{
	void accept(T t) throws ClientDisconnectedException;
}
