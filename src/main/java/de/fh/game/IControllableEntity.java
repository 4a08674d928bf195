/*
 * Entity that yields a percept and applies an action, returning its effect.
 */
package de.fh.game;

public interface IControllableEntity<P extends IPercept, AE extends IActionEffect, EA extends IEntityAction>
{
	P perceive();
	AE act(EA action);
}
