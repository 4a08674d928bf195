/*
 * Saves a level through the level manager, then loads it into a game that holds a different level,
 * and compares tiles, bots and bot directions. It then checks that resetLevel returns to the
 * loaded state, and that loading a missing file keeps the current level in place. In the saved
 * text, cells are separated by spaces and a bot cell holds its code and direction after a comma,
 * as in BV,NORTH.
 */
package de.fh.pacmanVS;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.fh.game.gridBased.GridBasedLevel;
import de.fh.game.gridBased.GridEntity.Direction;
import de.fh.game.gridBased.TileTool;
import de.fh.pacmanVS.bots.VSBot_Simple_Hunter;
import de.fh.pacmanVS.bots.valory.VSBot_Valory;
import de.fh.pacmanVS.enums.VSPToolType;
import de.fh.pacmanVS.enums.VSPacmanTileType;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Levels saved and loaded through the game's level manager and VSPacmanLevelParser. */
class LevelFileTest {

	@TempDir
	Path dir;

	@Test
	void savedLevelLoadsWithWallsDotsAndBots() throws Exception {
		VSPacmanGame game = new VSPacmanGame();
		game.getLevelManager().newLevel(game.createLevel(7, 6));
		GridBasedLevel level = game.getLevel();
		// A requested width of 7 comes back as 8, and the file later loads with that width.
		assertEquals(8, level.getWidth());
		level.useTool(new TileTool(VSPToolType.WALL), 2, 2);
		level.useTool(new TileTool(VSPToolType.EMPTY), 3, 3);
		level.useTool(new TileTool(VSPToolType.BOT_VALORY), 1, 1);
		level.useTool(new TileTool(VSPToolType.BOT_HUNTER), 6, 4);
		level.getEntityAt(1, 1).setDir(Direction.NORTH);

		File file = dir.resolve("test.pmvsl").toFile();
		game.getLevelManager().saveLevel(file);
		// The fourth line holds the row y 1: border wall, the Valory bot facing north, then dots
		// at x 2 and 3.
		assertTrue(Files.readAllLines(file.toPath()).get(3).startsWith("W BV,NORTH D D"));

		// Loading over a different 10 by 10 level shows that size and content come from the file.
		game.getLevelManager().newLevel(game.createLevel(10, 10));
		game.getLevelManager().loadLevel(file);
		GridBasedLevel loaded = game.getLevel();

		assertEquals("test.pmvsl", loaded.getName());
		assertEquals(8, loaded.getWidth());
		assertEquals(6, loaded.getHeight());
		assertEquals(VSPacmanTileType.WALL, loaded.getTileAt(2, 2).getType());
		assertEquals(VSPacmanTileType.EMPTY, loaded.getTileAt(3, 3).getType());
		assertEquals(VSPacmanTileType.DOT, loaded.getTileAt(4, 3).getType());
		assertEquals(VSPacmanTileType.WALL, loaded.getTileAt(7, 5).getType());
		assertEquals(2, loaded.getBots().size());
		assertTrue(loaded.getBotOf(loaded.getEntityAt(1, 1)) instanceof VSBot_Valory);
		assertTrue(loaded.getBotOf(loaded.getEntityAt(6, 4)) instanceof VSBot_Simple_Hunter);
		assertEquals(Direction.NORTH, loaded.getEntityAt(1, 1).getDir());
		// The hunter's direction was never set and loads as WEST.
		assertEquals(Direction.WEST, loaded.getEntityAt(6, 4).getDir());

		// Restore Map goes back to the loaded level
		loaded.useTool(new TileTool(VSPToolType.WALL), 4, 3);
		// Walling (4,3) and then resetting from level.bak brings back the dot the loaded file had
		// there.
		game.getLevelManager().resetLevel("level.bak");
		assertEquals(VSPacmanTileType.DOT, game.getLevel().getTileAt(4, 3).getType());
	}

	@Test
	void missingFileKeepsTheCurrentLevel() {
		VSPacmanGame game = new VSPacmanGame();
		GridBasedLevel before = game.getLevel();
		// No exception reaches the test, and the game keeps the very same level object.
		game.getLevelManager().loadLevel(dir.resolve("missing.pmvsl").toFile());
		assertSame(before, game.getLevel());
	}
}
