/*
 * Plays one full game on the shipped default level with its eight bots and checks the outcome. The
 * expected outcome is that turns were played, no bot is still playing, some dots were banked so
 * fewer remain than the level held, and the Valory bots banked some of them. The fixed seed of
 * Constants.random makes the run repeatable.
 */
package de.fh.pacmanVS;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.fh.Loopback;
import de.fh.Constants;
import de.fh.game.gridBased.IBot;
import de.fh.pacmanVS.bots.valory.VSBot_Valory;

import java.io.File;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Bots of every type play the shipped level to its end. */
class BotsPlayTest {

	@BeforeAll
	static void freePort() throws Exception {
		// endGame() starts the client connector
		Loopback.port();
	}

	@Test
	void botsEatAndBankDotsUntilTheGameEnds() throws Exception {
		// Seeding before the game is built keeps every random choice of this run the same from one
		// test run to the next.
		Constants.random.setSeed(42);
		VSPacmanGame game = new VSPacmanGame();
		((VSPacmanGameConfig) game.getConfig()).setMaxTurns(400);
		game.setUseDefaultPlayerPos(false);
		game.getLevelManager().loadLevel(new File(Constants.LEVEL_PATH + "default.pmvsl"));
		game.onLevelLoaded();
		assertEquals(8, game.getLevel().getBots().size());

		assertTrue(game.prepareGameStart());
		game.executeSingleRun();
		InternalVSPacmanGameResult result = game.calcResult();

		assertTrue(result.getTurns() > 0);
		assertTrue(game.getLevel().getBots().stream().noneMatch(IBot::isPlaying));
		// Sums the per-player banked counts of both teams' maps; any positive total passes.
		int banked = result.getEatenDotsBlue().values().stream().mapToInt(i -> i).sum()
				+ result.getEatenDotsRed().values().stream().mapToInt(i -> i).sum();
		assertTrue(banked > 0);
		assertTrue(result.getRemainingDotsBlue() + result.getRemainingDotsRed() < result.getTotalDots());
		// Only bots of type VSBot_Valory are counted, through the pacman each one controls.
		int bankedByValory = game.getLevel().getBots().stream().filter(b -> b instanceof VSBot_Valory)
				.mapToInt(b -> ((VSPacman) b.getEntity()).getEatenDotsCount()).sum();
		assertTrue(bankedByValory > 0);
		game.endGame();
	}
}
