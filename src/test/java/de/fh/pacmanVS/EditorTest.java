/*
 * Drives VSPacmanLevel.useTool on a 10 by 7 level the way the editor canvas does and checks which
 * tiles change. The tests cover single tiles against rectangles, the three mirror switches, the
 * symmetrical overload on an odd width, and how a bot tool adds, replaces and removes a pacman
 * together with its bot. JUnit makes a new instance per test, so each test starts from a fresh
 * level with walls on its border and dots inside.
 */
package de.fh.pacmanVS;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.fh.game.gridBased.TileTool;
import de.fh.game.gridBased.TileToolMode;
import de.fh.pacmanVS.bots.VSBot_Random;
import de.fh.pacmanVS.bots.VSBot_Simple_Thief;
import de.fh.pacmanVS.enums.Team;
import de.fh.pacmanVS.enums.VSPToolType;
import de.fh.pacmanVS.enums.VSPacmanTileType;

import org.junit.jupiter.api.Test;

/** The level editor's tools, applied the way the canvas applies them. */
class EditorTest {

	private final VSPacmanLevel level = new VSPacmanLevel(10, 7);

	/**
	 * The three mirror switches, as the tests use them: index 0 mirrors left to right, index 1 top
	 * to bottom, index 2 through the centre point.
	 */
	private void use(VSPToolType tool, TileToolMode mode, boolean[] mirror, int x1, int y1, int x2, int y2) {
		level.useTool(new TileTool(tool), mode, mirror, x1, y1, x2, y2);
	}

	private VSPacmanTileType type(int x, int y) {
		return (VSPacmanTileType) level.getTileAt(x, y).getType();
	}

	@Test
	void singleAndRectangleToolsChangeOnlyTheirTiles() {
		// SINGLE mode changes only the first corner (2,2); the tile (3,3) inside the given
		// rectangle keeps its dot.
		use(VSPToolType.WALL, TileToolMode.SINGLE, new boolean[3], 2, 2, 5, 5);
		assertEquals(VSPacmanTileType.WALL, type(2, 2));
		assertEquals(VSPacmanTileType.DOT, type(3, 3));

		// corners in any order
		use(VSPToolType.EMPTY, TileToolMode.MULTIPLE, new boolean[3], 6, 4, 4, 1);
		// Corners (6,4) and (4,1) span x 4..6 and y 1..4; the neighbours just outside, (7,4) and
		// (4,5), stay dots.
		for (int x = 4; x <= 6; x++)
			for (int y = 1; y <= 4; y++)
				assertEquals(VSPacmanTileType.EMPTY, type(x, y));
		assertEquals(VSPacmanTileType.DOT, type(7, 4));
		assertEquals(VSPacmanTileType.DOT, type(4, 5));

		// the border stays a wall
		use(VSPToolType.EMPTY, TileToolMode.MULTIPLE, new boolean[3], 0, 0, 1, 1);
		// Of the 2 by 2 rectangle only (1,1) lies inside the border, so it alone turns empty.
		assertEquals(VSPacmanTileType.WALL, type(0, 0));
		assertEquals(VSPacmanTileType.WALL, type(1, 0));
		assertEquals(VSPacmanTileType.EMPTY, type(1, 1));
	}

	@Test
	void mirrorSwitchesRepeatTheToolOnTheOtherHalves() {
		// The first switch repeats the tile at x = 10 - 1 - 1 = 8 on the same row, while the row
		// mirror (1,4) is left alone.
		use(VSPToolType.WALL, TileToolMode.SINGLE, new boolean[] { true, false, false }, 1, 2, 1, 2);
		assertEquals(VSPacmanTileType.WALL, type(8, 2));
		assertEquals(VSPacmanTileType.DOT, type(1, 4));

		// The second switch mirrors rows: y = 7 - 1 - 1 = 5, with the column mirror (7,1)
		// untouched.
		use(VSPToolType.WALL, TileToolMode.SINGLE, new boolean[] { false, true, false }, 2, 1, 2, 1);
		assertEquals(VSPacmanTileType.WALL, type(2, 5));
		assertEquals(VSPacmanTileType.DOT, type(7, 1));

		// point mirror only
		use(VSPToolType.WALL, TileToolMode.SINGLE, new boolean[] { false, false, true }, 3, 1, 3, 1);
		// (3,1) maps to (10 - 1 - 3, 7 - 1 - 1) = (6,5); neither single-axis image changes.
		assertEquals(VSPacmanTileType.WALL, type(6, 5));
		assertEquals(VSPacmanTileType.DOT, type(6, 1));
		assertEquals(VSPacmanTileType.DOT, type(3, 5));

		// both axes: all four quarters
		use(VSPToolType.EMPTY, TileToolMode.SINGLE, new boolean[] { true, true, false }, 4, 2, 4, 2);
		assertEquals(VSPacmanTileType.EMPTY, type(5, 2));
		assertEquals(VSPacmanTileType.EMPTY, type(4, 4));
		assertEquals(VSPacmanTileType.EMPTY, type(5, 4));
	}

	@Test
	void symmetricalToolMirrorsAcrossAnOddWidth() {
		VSPacmanLevel odd = new VSPacmanLevel(9, 5);
		// On width 9 the symmetrical overload maps x 7 to 9 - 1 - 7 = 1, while column 0 keeps its
		// border wall.
		odd.useTool(new TileTool(VSPToolType.EMPTY), 7, 2, true);
		assertEquals(VSPacmanTileType.EMPTY, odd.getTileAt(1, 2).getType());
		assertEquals(VSPacmanTileType.WALL, odd.getTileAt(0, 2).getType());
	}

	@Test
	void botIsPlacedReplacedAndRemoved() {
		// BOT_R on the blue half places a VSBot_Random pacman of team BLUE and leaves an empty
		// tile under it, so the dot there is gone.
		use(VSPToolType.BOT_R, TileToolMode.SINGLE, new boolean[3], 2, 3, 2, 3);
		VSPacman pacman = (VSPacman) level.getEntityAt(2, 3);
		assertTrue(level.getBotOf(pacman) instanceof VSBot_Random);
		assertSame(pacman, level.getTileAt(2, 3).getEntity());
		assertEquals(Team.BLUE, pacman.getTeam());
		assertEquals(VSPacmanTileType.EMPTY, type(2, 3));

		// what the bot's context menu does to change its type
		level.useTool(new TileTool(VSPToolType.BOT_THIEF), 2, 3);
		// Changing the type replaces the bot; one bot and one entity remain, not two.
		assertEquals(1, level.getBots().size());
		assertEquals(1, level.getEntities().size());
		assertTrue(level.getBots().get(0) instanceof VSBot_Simple_Thief);

		// The mirrored copy lands on (7,3) in the red half and so joins team RED.
		use(VSPToolType.BOT_HUNTER, TileToolMode.SINGLE, new boolean[] { true, false, false }, 2, 3, 2, 3);
		assertEquals(Team.RED, ((VSPacman) level.getEntityAt(7, 3)).getTeam());

		// Painting dots over the whole inside removes every bot with its pacman and clears the
		// entity reference of the tile.
		use(VSPToolType.DOT, TileToolMode.MULTIPLE, new boolean[3], 1, 1, 8, 5);
		assertTrue(level.getBots().isEmpty());
		assertTrue(level.getEntities().isEmpty());
		assertNull(level.getTileAt(2, 3).getEntity());
		assertEquals(VSPacmanTileType.DOT, type(2, 3));
	}
}
