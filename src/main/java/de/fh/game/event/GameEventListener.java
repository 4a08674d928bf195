package de.fh.game.event;

import java.util.EventListener;

/**
 * methods to notify the Listeners if a game changes / updates<br>
 * create your own listener objects and register them with {@link GameEventSource#addListener(GameEventListener)}
 */
public interface GameEventListener extends EventListener{

	/**
	 * method to handle GameEvents
	 * 
	 * @param gameEvent
	 *     the gameEvent that this listener was notified about
	 */
	public void handle(GameEvent gameEvent);

}
