/*
 * Loads, saves and restores the game's level, using the game's level parser when it has one and
 * Java serialization otherwise. The file "level.bak" is refreshed on load and save and is the file
 * restart reads.
 */
package de.fh.game;

import de.fh.dataManagement.Serializing;
import de.fh.game.gridBased.GridBasedLevel;

import java.io.File;

public final class GameLevelManager
{
	protected IGame game;
	
	
	public GameLevelManager(IGame game)
	{
		this.game = game;
	}
	
	public void newLevel(GridBasedLevel level)
	{
		game.setLevel(level);
	}
	
	/**
	 * Failures are only logged, so the current level stays in place when the file cannot be read.
	 */
	public void resetLevel(String filename)
	{
		try
		{
			loadLevelFrom(filename);
		}
		catch (Exception e)
		{
			System.err.println("Error loading " + filename);
		}
	}
	
	/**
	 * After a successful load the level takes the file's name and becomes the new backup, so
	 * restarts return to it.
	 */
	public void loadLevel(File file)
	{
		try
		{
			loadLevelFrom(file.getPath());
			
			(game.getLevel()).setName(file.getName());
		
			quicksave("level.bak");
		}
		catch (Exception e)
		{
			System.err.println("Error loading " + file);
		}
	}
	
	
	private void loadLevelFrom(String filename) throws Exception
	{
		GridBasedLevel level;
		
		if (game.getLevelParser() != null)
			level = (GridBasedLevel) game.getLevelParser().loadLevel(filename);
		else
			level = (GridBasedLevel) Serializing.load(filename);
		
		// Lets the level rebuild its state before the game receives it.
		level.onLoaded();
		
		game.setLevel(level);
	}
	
	
	/**
	 * Writes both the chosen file and the backup, so a restart uses the saved level.
	 */
	public void saveLevel(File file)
	{
		game.getLevel().setName(file.getName());
		
		quicksave(file.getPath());
		quicksave("level.bak");
	}
	
	public void quicksave(String filename)
	{
		if (game.getLevelParser() != null)
			game.getLevelParser().saveLevel(game.getLevel(), filename);
		else
			Serializing.save(filename, game.getLevel());
	}
}
