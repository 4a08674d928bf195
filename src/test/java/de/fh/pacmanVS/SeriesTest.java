/*
 * Runs series of games on the shipped default level with a 40-turn limit. One test calls
 * executeSingleRun, calcResult and restart three times and checks the statistic built from the
 * results. The others feed AutomatedTester a script file and expect one of two outcomes. It either
 * replaces already connected agents with the scripted participants and writes
 * automated_testing_results.txt, or fails with a message for an unknown level or a malformed
 * participant line. Each test gets a fresh game and a client connector started for it, which
 * stopGame shuts down afterwards.
 */
package de.fh.pacmanVS;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.fh.Constants;
import de.fh.Loopback;
import de.fh.MyAgent;
import de.fh.game.IGameResult;
import de.fh.networking.Server;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.LinkedList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Series of games: Start multiple Runs and Run testing script. */
class SeriesTest {

	@TempDir
	Path dir;

	private VSPacmanGame game;

	@BeforeEach
	void createGame() throws Exception {
		Loopback.port();
		game = new VSPacmanGame();
		((VSPacmanGameConfig) game.getConfig()).setMaxTurns(40);
		game.setUseDefaultPlayerPos(false);
		game.getLevelManager().loadLevel(new File(Constants.LEVEL_PATH + "default.pmvsl"));
		// Stopping first gives each test a connector bound to its own new game object.
		Server.getInstance().stopClientConnector();
		Server.getInstance().startClientConnector(game);
	}

	@AfterEach
	void stopGame() {
		game.stop();
		Server.getInstance().stopClientConnector();
	}

	@Test
	void multipleRunsGiveTheirStatistic() throws Exception {
		assertTrue(game.prepareGameStart());
		List<IGameResult> results = new LinkedList<>();
		for (int run = 0; run < 3; run++) {
			game.executeSingleRun();
			results.add(game.calcResult());
			game.restart();
		}
		game.endGame();
		game.getLevelManager().resetLevel("level.bak");
		VSPacmanStatistic statistic = (VSPacmanStatistic) game.calcStatistic(results);

		assertEquals(3, statistic.getNrOfGames());
		// The default level holds 132 dots, and with four bots per team each per-player average
		// map has 4 entries.
		assertEquals(132, statistic.getTotalDots());
		// every run starts on the level as it was
		assertTrue(results.stream().allMatch(r -> ((InternalVSPacmanGameResult) r).getTotalDots() == 132));
		assertEquals(4, statistic.getAvrgEatenDotsBlue().size());
		assertEquals(4, statistic.getAvrgDeathsRed().size());
		// The win rates are in percent and may sum to less than 100.
		assertTrue(statistic.getWinRateBlue() + statistic.getWinRateRed() <= 100);
		// No run goes past the 40-turn limit, and the longest one reached it.
		assertEquals(40, statistic.getLongestGame().getTurns());
	}

	@Test
	void testingScriptKicksConnectedPlayersAndWritesItsResults() throws Exception {
		// Two agents connect before the script runs; their names must not appear in the written
		// results.
		Loopback.start(new MyAgent("Early1"));
		Loopback.start(new MyAgent("Early2"));
		Loopback.await(() -> game.getPlayers().size() == 2);

		Path script = dir.resolve("script.txt");
		// The block names the level default, places a Valory bot at (1,1) and a MyAgent named
		// Scripted at (18,9), and asks for 2 games.
		Files.writeString(script, "# one block\nrun{\n\tdefault\n\tBOT_VALORY 1 1\n\tde.fh.MyAgent 18 9 Scripted\n\t2\n}\n");
		// The preemptive timeout fails the test after 60 seconds instead of letting a stuck run
		// hang.
		assertTimeoutPreemptively(Duration.ofSeconds(60), () -> AutomatedTester.test(script.toString(), game));

		// The results file is read from the working directory, not from the temporary one.
		String results = Files.readString(Path.of("automated_testing_results.txt"));
		assertTrue(results.contains("Testing on default.pmvsl:"));
		assertTrue(results.contains("Pacman VS Statistic for 2 games"));
		assertTrue(results.contains("Scripted"));
		assertFalse(results.contains("Early"));
	}

	@Test
	void testingScriptRejectsWhatItCannotRead() throws Exception {
		Path script = dir.resolve("script.txt");
		// Each script breaks one thing: an unknown level, a participant with one coordinate, then
		// an x that is not a number.
		Files.writeString(script, "run{\nnosuchlevel\nBOT_R 1 1\n1\n}\n");
		assertEquals("nosuchlevel doesn't exist",
				assertThrows(RuntimeException.class, () -> AutomatedTester.test(script.toString(), game)).getMessage());

		Files.writeString(script, "run{\ndefault\nBOT_R 1\n1\n}\n");
		assertEquals("Couldn't parse participant - wrong number of arguments",
				assertThrows(RuntimeException.class, () -> AutomatedTester.test(script.toString(), game)).getMessage());

		Files.writeString(script, "run{\ndefault\nBOT_R x 1\n1\n}\n");
		assertEquals("Couldn't parse participant - no x",
				assertThrows(RuntimeException.class, () -> AutomatedTester.test(script.toString(), game)).getMessage());
	}
}
