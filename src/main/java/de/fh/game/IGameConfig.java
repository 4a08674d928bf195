/*
 * Game settings that can be reset to their default values.
 */
package de.fh.game;

public interface IGameConfig
{
	void restoreDefault();
}
