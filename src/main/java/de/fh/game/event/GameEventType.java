package de.fh.game.event;

/**
 * enum that distinguishes different types of events
 */
public enum GameEventType {
	/**
	 * Event: the game is now startable
	 */
	GAME_STARTABLE,
	/**
	 * Event: the game is unstartable
	 */
	GAME_UNSTARTABLE,
	/**
	 * Event: the game was started
	 */
	GAME_STARTED,
	/**
	 * Event: the game was paused
	 */
	GAME_PAUSED,
	/**
	 * Event: the game game is over. this event is sent after the game is over (or the game won and 'finished' becomes true)
	 */
	GAME_OVER,
	/**
	 * Event: the game was stopped
	 */
	GAME_STOPPED
	
}
