/*
 * Thrown when an agent's entity class does not fit the game; registerClient then refuses that
 * client.
 */
package de.fh.game;

public class IncompatibleAgentTypeException extends Exception
{
	private static final long serialVersionUID = 1L;

	public IncompatibleAgentTypeException() {}

	public IncompatibleAgentTypeException(String message)
	{
		super(message);
	}
}
