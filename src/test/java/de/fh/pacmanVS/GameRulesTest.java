/*
 * Checks single moves of VSPacman on a level built by VSPacmanGame.createLevel, and whole games
 * run by VSPacmanGame. A pacman is a ghost on its own half and a pacman on the opponent's half. It
 * carries opponent dots it eats and banks them on returning home, and it is blocked by walls and
 * teammates. Meeting an opposing ghost kills it, puts its carried dots back, and respawns it on
 * its start tile or next to it. The last two tests run games that end when a half's dots are all
 * banked, at the turn limit, or when a bot stops playing.
 */
package de.fh.pacmanVS;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.fh.Loopback;
import de.fh.game.event.GameEventType;
import de.fh.game.gridBased.TileTool;
import de.fh.pacmanVS.enums.Team;
import de.fh.pacmanVS.enums.VSPToolType;
import de.fh.pacmanVS.enums.VSPacmanAction;
import de.fh.pacmanVS.enums.VSPacmanActionEffect;
import de.fh.pacmanVS.enums.VSPacmanTileType;
import de.fh.util.Vector2;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The rules a move follows, and the end of a game. */
class GameRulesTest {

	@BeforeAll
	static void freePort() throws Exception {
		// endGame() starts the client connector
		Loopback.port();
	}

	// 10 x 5: blue half x 0..4, red half x 5..9, dots everywhere inside
	private final VSPacmanLevel level = new VSPacmanGame().createLevel(10, 5);

	/**
	 * Places a bot of the given type with the single-tile overload and returns the pacman it put
	 * on the tile.
	 */
	private VSPacman bot(VSPToolType type, int x, int y) {
		level.useTool(new TileTool(type), x, y);
		return (VSPacman) level.getEntityAt(x, y);
	}

	@Test
	void opponentsDotIsCarriedAndBankedAtHome() {
		VSPacman blue = bot(VSPToolType.BOT_R, 4, 2);
		assertTrue(blue.isGhost());

		// Stepping from x 4 to 5 crosses into the red half, so the ghost turns into a pacman, eats
		// the red dot there and carries it.
		assertEquals(VSPacmanActionEffect.MOVEMENT_SUCCESSFUL, blue.act(VSPacmanAction.GO_EAST));
		assertFalse(blue.isGhost());
		assertEquals(1, blue.getCarriedDotsCount());
		assertEquals(VSPacmanTileType.EMPTY, level.getTileAt(5, 2).getType());
		assertEquals(blue, level.getTileAt(5, 2).getEntity());

		// own dots are not eaten
		blue.act(VSPacmanAction.GO_WEST);
		assertEquals(VSPacmanTileType.DOT, level.getTileAt(3, 2).getType());
		// Crossing back home banks the carried dot: the carried count falls from 1 to 0 and the
		// eaten count rises to 1.
		assertEquals(0, blue.getCarriedDotsCount());
		assertEquals(1, blue.getEatenDotsCount());
		assertEquals(new Vector2(4, 2), blue.perceive().getPosition());
	}

	@Test
	void wallsAndTeammatesBlockAMove() {
		VSPacman blue = bot(VSPToolType.BOT_R, 1, 1);
		bot(VSPToolType.BOT_R, 2, 1);

		// Row 0 is border wall and the teammate at (2,1) blocks the move east; a null action
		// counts as a successful move that leaves the bot in place.
		assertEquals(VSPacmanActionEffect.BUMPED_INTO_WALL, blue.act(VSPacmanAction.GO_NORTH));
		assertEquals(VSPacmanActionEffect.BUMPED_INTO_TEAMMATE, blue.act(VSPacmanAction.GO_EAST));
		assertEquals(VSPacmanActionEffect.MOVEMENT_SUCCESSFUL, blue.act(null));
		assertEquals(1, blue.getX());
		assertEquals(1, blue.getY());
	}

	@Test
	void ghostEatsPacmanWhoReturnsItsDotsAndRespawns() {
		VSPacman blue = bot(VSPToolType.BOT_R, 4, 2);
		VSPacman red = bot(VSPToolType.BOT_R, 7, 2);
		blue.act(VSPacmanAction.GO_EAST);
		blue.act(VSPacmanAction.GO_EAST);
		// Two steps east take blue to x 6, carrying the dots of (5,2) and (6,2).
		assertEquals(2, blue.getCarriedDotsCount());

		// the pacman walks into the ghost
		assertEquals(VSPacmanActionEffect.DIED, blue.act(VSPacmanAction.GO_EAST));
		assertEquals(4, blue.getX());
		assertEquals(blue, level.getTileAt(4, 2).getEntity());
		assertEquals(1, blue.getDeathCount());
		assertTrue(blue.isHasDied());
		assertEquals(1, red.getEatenPacmanCount());
		assertEquals(VSPacmanTileType.DOT, level.getTileAt(5, 2).getType());
		assertEquals(VSPacmanTileType.DOT, level.getTileAt(6, 2).getType());

		// the ghost walks onto the pacman
		blue.act(VSPacmanAction.GO_EAST);
		blue.act(VSPacmanAction.GO_EAST);
		assertEquals(VSPacmanActionEffect.PACMAN_EATEN, red.act(VSPacmanAction.GO_WEST));
		assertEquals(red, level.getTileAt(6, 2).getEntity());
		assertEquals(4, blue.getX());
		assertEquals(2, red.getEatenPacmanCount());
	}

	@Test
	void pacmanRespawnsBesideATeammateOnItsSpawn() {
		// Blue starts at (4,2); after blue moves east the teammate steps onto that start, so
		// blue's respawn must fall one step away from it.
		VSPacman blue = bot(VSPToolType.BOT_R, 4, 2);
		VSPacman teammate = bot(VSPToolType.BOT_R, 3, 2);
		bot(VSPToolType.BOT_R, 6, 2);
		blue.act(VSPacmanAction.GO_EAST);
		teammate.act(VSPacmanAction.GO_EAST);

		assertEquals(VSPacmanActionEffect.DIED, blue.act(VSPacmanAction.GO_EAST));
		assertEquals(teammate, level.getTileAt(4, 2).getEntity());
		assertEquals(blue, level.getTileAt(blue.getX(), blue.getY()).getEntity());
		assertEquals(1, Math.abs(blue.getX() - 4) + Math.abs(blue.getY() - 2));
	}

	@Test
	void gameEndsWhenAllDotsOfAHalfAreBanked() throws Exception {
		VSPacmanGame game = new VSPacmanGame();
		((VSPacmanGameConfig) game.getConfig()).setMaxTurns(400);
		game.setUseDefaultPlayerPos(false);
		// Width 8 splits into blue x 0..3 and red x 4..7.
		game.getLevelManager().newLevel(game.createLevel(8, 5));
		VSPacmanLevel level = (VSPacmanLevel) game.getLevel();
		// The inside is emptied, then each half gets one dot: (3,2) for blue and (6,3) for red.
		level.useTool(new TileTool(VSPToolType.EMPTY), de.fh.game.gridBased.TileToolMode.MULTIPLE, new boolean[3], 1, 1, 6, 3);
		level.useTool(new TileTool(VSPToolType.DOT), 3, 2);
		level.useTool(new TileTool(VSPToolType.DOT), 6, 3);
		// a blue bot walled in, a red attacker next to blue's only dot
		level.useTool(new TileTool(VSPToolType.WALL), 2, 1);
		level.useTool(new TileTool(VSPToolType.WALL), 1, 2);
		level.useTool(new TileTool(VSPToolType.BOT_R), 1, 1);
		level.useTool(new TileTool(VSPToolType.BOT_ATTACKER), 4, 2);

		assertTrue(game.prepareGameStart());
		game.executeSingleRun();
		InternalVSPacmanGameResult result = game.calcResult();

		// The dot at (3,2) is banked by red within two turns, which empties blue's half and ends
		// the game with red as the winner.
		assertEquals(2, result.getTurns());
		assertEquals(0, result.getRemainingDotsBlue());
		assertEquals(1, result.getRemainingDotsRed());
		assertEquals(1, result.getEatenDotsRed().values().iterator().next());
		assertEquals(Team.RED, result.getWinners());
		assertTrue(level.getBots().stream().noneMatch(b -> b.isPlaying()));
		game.endGame();
	}

	@Test
	void gameEndsAfterMaxTurnsAndWithoutOpponents() throws Exception {
		VSPacmanGame game = new VSPacmanGame();
		((VSPacmanGameConfig) game.getConfig()).setMaxTurns(5);
		game.setUseDefaultPlayerPos(false);
		game.getLevelManager().newLevel(game.createLevel(8, 5));
		List<GameEventType> events = new ArrayList<>();
		game.addListener(event -> events.add(event.getGameEventType()));
		game.getLevel().useTool(new TileTool(VSPToolType.BOT_R), 1, 1);
		// a bot without an opponent: Start stays disabled
		game.checkStartability();
		assertEquals(GameEventType.GAME_UNSTARTABLE, events.get(events.size() - 1));
		assertFalse(game.prepareGameStart());

		// The red bot at (6,3) supplies an opponent; with maxTurns 5 the run lasts exactly 5
		// turns.
		game.getLevel().useTool(new TileTool(VSPToolType.BOT_R), 6, 3);
		assertTrue(game.prepareGameStart());
		game.executeSingleRun();
		assertEquals(5, game.calcResult().getTurns());

		// a bot that quits ends the game for its team
		game.restart();
		// After restart the first bot stops playing, so the next run ends after a single turn.
		game.getLevel().getBots().get(0).setPlaying(false);
		game.executeSingleRun();
		assertEquals(1, game.calcResult().getTurns());
		game.endGame();
	}
}
