/*
 * Sets up small situations on a 10 by 7 level where the bot types decide differently, and checks
 * the action each one picks; it also checks the Valory script language that BotFactory reads. The
 * hunter moves toward an opposing pacman on its half, the attacker heads for the opponent's dots,
 * and the thief banks what it carries. The Valory tests read the shipped script, a broken one that
 * yields no bots, and a generated one whose imports, arithmetic, functions and join rules must
 * give known moves for a bot at (3,3).
 */
package de.fh.pacmanVS.bots;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import de.fh.game.gridBased.GridBasedLevel;
import de.fh.game.gridBased.TileTool;
import de.fh.pacmanVS.VSPacman;
import de.fh.pacmanVS.VSPacmanGame;
import de.fh.pacmanVS.VSPacmanPercept;
import de.fh.pacmanVS.bots.valory.Bot;
import de.fh.pacmanVS.bots.valory.BotFactory;
import de.fh.pacmanVS.enums.VSPToolType;
import de.fh.pacmanVS.enums.VSPacmanAction;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Where the bot types choose differently. */
class BotChoicesTest {

	// 10 x 7: blue half x 0..4, red half x 5..9, dots everywhere inside
	private final GridBasedLevel level = new VSPacmanGame().createLevel(10, 7);

	/**
	 * Places the bot with the single-tile tool and looks up its controller through the pacman on
	 * that tile.
	 */
	private VSBot bot(VSPToolType type, int x, int y) {
		level.useTool(new TileTool(type), x, y);
		return (VSBot) level.getBotOf(level.getEntityAt(x, y));
	}

	@Test
	void hunterChasesAPacmanOnItsHalfWhereAnAttackerFetchesDots() {
		VSPacman red = bot(VSPToolType.BOT_R, 5, 1).getEntity();
		// Red steps west from (5,1) to (4,1) and so becomes a pacman on blue's half, four rows
		// above the hunter's tile (4,5).
		red.act(VSPacmanAction.GO_WEST);
		VSBot_Basic hunter = (VSBot_Basic) bot(VSPToolType.BOT_HUNTER, 4, 5);
		assertEquals(VSPacmanAction.GO_NORTH, hunter.getNextAction());

		// The attacker replaces the hunter on the same tile and goes east toward red's dots
		// instead.
		VSBot_Basic attacker = (VSBot_Basic) bot(VSPToolType.BOT_ATTACKER, 4, 5);
		assertEquals(VSPacmanAction.GO_EAST, attacker.getNextAction());
	}

	@Test
	void thiefCarriesItsDotHome() {
		bot(VSPToolType.BOT_R, 8, 5);
		VSBot_Basic thief = (VSBot_Basic) bot(VSPToolType.BOT_THIEF, 4, 3);
		// The thief steps from (4,3) to (5,3) into red's half and eats the dot there.
		thief.getEntity().act(VSPacmanAction.GO_EAST);
		assertEquals(1, thief.getEntity().getCarriedDotsCount());
		// heads for its furthest own dot and so banks the dot on the way
		thief.act();
		thief.act();
		// After two actions it carries nothing and has banked 2 dots.
		assertEquals(0, thief.getEntity().getCarriedDotsCount());
		assertEquals(2, thief.getEntity().getEatenDotsCount());
	}

	@Test
	void valoryScriptDefinesItsBots(@TempDir Path dir) throws Exception {
		BotFactory factory = new BotFactory("./data/valory/default.val");
		Bot[] bots = factory.getAll();
		// The shipped script defines the bots collector and guard, in that order.
		assertEquals(Arrays.asList("collector", "guard"), Arrays.stream(bots).map(b -> b.name).toList());
		// one bot by its name
		assertEquals("guard", factory.get("guard").name);

		Path broken = dir.resolve("broken.val");
		// A bot whose body names an unknown task is dropped, so the factory returns an empty array
		// without throwing.
		Files.writeString(broken, "bot b {\n\tnosuchtask\n}\n");
		assertEquals(0, new BotFactory(broken.toString()).getAll().length);
	}

	@Test
	void valoryScriptImportsEvaluatesAndVotes(@TempDir Path dir) throws Exception {
		// The imported tasks aim at (2,3), west of the probe bot at (3,3), at (4,3), east of it,
		// and at a target that is always false.
		Files.writeString(dir.resolve("west.val"), "task west { target: at(x: 2, y: 3) }\n");
		Files.writeString(dir.resolve("others.val"), "task east { target: at(x: 4, y: 3) }\ntask nowhere { target: false }\n");
		Path script = dir.resolve("probe.val");
		// For west to win, 4 - 1 - 1 == 2 needs subtraction from left to right, 2 + 3 * 2 == 8
		// needs * before +, and 2 * -3 + 4 == -2 needs unary minus.
		Files.writeString(script, "import \"" + dir.resolve("west.val") + "\", \"" + dir.resolve("others.val") + "\"\n"
				// west where the condition holds, else east
				+ "bot arithmetic { join hp { west if 4 - 1 - 1 == 2 and 2 + 3 * 2 == 8 and 2 * -3 + 4 == -2, east } }\n"
				+ "bot functions { join hp { west if wall(x: 0, y: 3) and not wall(x: 2, y: 3) and canwalk(x: 2, y: 3, oppblock: true)"
				+ " and at(loc: pos, x: 3) and polynom(-1, 2, x: 1, y: 1) == 1, east } }\n"
				+ "bot nowall { join hp { west if wall(x: 2, y: 3), east } }\n"
				// one vote of three is no majority
				+ "bot majority { join majority { west, east, nowhere } }\n");

		// The timeout fails the test if reading the script never ends.
		Bot[] bots = assertTimeoutPreemptively(Duration.ofSeconds(10), () -> new BotFactory(script.toString()).getAll());
		// Every bot gets the percept of a blue bot at (3,3), whose row has the border wall at x 0
		// and a dot at x 2.
		VSPacmanPercept percept = bot(VSPToolType.BOT_R, 3, 3).getEntity().perceive();
		// nowall picks east because (2,3) is no wall, and majority yields null since no move gets
		// two of the three votes.
		assertEquals(Arrays.asList(VSPacmanAction.GO_WEST, VSPacmanAction.GO_WEST, VSPacmanAction.GO_EAST, null),
				Arrays.stream(bots).map(b -> b.nextAction(percept)).toList());
	}
}
