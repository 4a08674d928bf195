package de.fh.game.gridBased;

import de.fh.game.IParticipant;

/**
 * Bot controlling a GridEntity. Switches between running and not running.
 * 
 */
public interface IBot extends IParticipant {
	/**
	 * Performs this Bot's actions.
	 */
	void act();

	/**
	 * Returns the name
	 */
	@Override
	String getName();

	/**
	 * 
	 * @return this Bot's type
	 */
	String getType();

	/**
	 * 
	 * @return the Bot's visible acronym on the level
	 */
	String getAcronym();

	/**
	 * 
	 * @return if this Bot is playing his code currently
	 */
	boolean isPlaying();

	/**
	 * 
	 * @param playing start/stop playing this Bot's actions
	 */
	void setPlaying(boolean playing);

}
