/*
 * Empty serializable base type for a game's start information.
 */
package de.fh.game;

import java.io.Serializable;

public abstract class Startinfo implements Serializable
{
	private static final long serialVersionUID = 1L;
}
