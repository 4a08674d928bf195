package de.fh.game.event;

import java.util.EventListener;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * abstract class (extended by Game) that manages GameEventListener and sends {@link GameEvent}
 */
public abstract class GameEventSource {

	/**
	 * Copy-on-write: notifyListeners iterates a snapshot without locking. Listeners added or
	 * removed during a notification take effect from the next one.
	 */
	private CopyOnWriteArrayList<GameEventListener> listeners;

	public GameEventSource() {
		listeners = new CopyOnWriteArrayList<>();
	}

	/**
	 * add a new listener used from now on
	 * 
	 * @param listener
	 *     the new listener to use from now on
	 */
	public final synchronized void addListener(GameEventListener listener) {
		listeners.add(listener);
	}

	/**
	 * notify all listeners about a new event
	 * 
	 * @param gameEvent
	 *     the Event to notify all listeners about
	 */
	public final void notifyListeners(GameEvent gameEvent) {
		// Runs each handler on the caller's thread, in registration order.
		for (GameEventListener eventListener : listeners) {
			eventListener.handle(gameEvent);
		}
	}

	/**
	 * removes a specified listener from the list of listeners
	 * 
	 * @param listener
	 *     the listener to remove from the list of listeners
	 */
	public final synchronized void deleteListener(EventListener listener) {
		listeners.remove(listener);
	}

	/**
	 * clears the list of listeners
	 */
	public final synchronized void deleteAllListeners() {
		listeners.clear();
	}

}
