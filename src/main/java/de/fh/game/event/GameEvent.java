package de.fh.game.event;

/**
 * class used by the GameEventSource to send events to all {@link GameEventListener}
 */
public final class GameEvent {

	private GameEventType gameEventType;
	private Object content;

	/**
	 * create a gameEvent without content object
	 * 
	 * @param gameEventType
	 *     the gameEventType specifying what happened
	 */
	public GameEvent(GameEventType gameEventType) {
		this.gameEventType = gameEventType;
	}

	/**
	 * create a gameEvent with content object
	 * 
	 * @param gameEventType
	 *     the gameEventType specifying what happened
	 * @param content
	 *     the content of this event
	 */
	public GameEvent(GameEventType gameEventType, Object content) {
		this(gameEventType);
		this.content = content;
	}

	/**
	 * get the type of this gameEvent describing what happened
	 * 
	 * @return
	 *     the gameEventType
	 */
	public GameEventType getGameEventType() {
		return gameEventType;
	}

	/**
	 * get the content of this gameEvent (if set)
	 * 
	 * @return
	 *     the content of this gameEvent
	 *     - the user needs to know what class to cast the Object to
	 */
	public Object getContent() {
		return content;
	}

}
