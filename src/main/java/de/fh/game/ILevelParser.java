/*
 * Level file format used instead of Java serialization when a game provides one.
 */
package de.fh.game;

public interface ILevelParser
{
	void saveLevel(Level level, String filename);
	
	Level loadLevel(String filename);
}
