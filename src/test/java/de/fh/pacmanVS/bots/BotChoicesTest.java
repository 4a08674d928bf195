package de.fh.pacmanVS.bots;

import static org.junit.jupiter.api.Assertions.assertEquals;

import de.fh.game.gridBased.GridBasedLevel;
import de.fh.game.gridBased.TileTool;
import de.fh.pacmanVS.VSPacman;
import de.fh.pacmanVS.VSPacmanGame;
import de.fh.pacmanVS.bots.valory.Bot;
import de.fh.pacmanVS.bots.valory.BotFactory;
import de.fh.pacmanVS.enums.VSPToolType;
import de.fh.pacmanVS.enums.VSPacmanAction;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Where the bot types choose differently. */
class BotChoicesTest {

	// 10 x 7: blue half x 0..4, red half x 5..9, dots everywhere inside
	private final GridBasedLevel level = new VSPacmanGame().createLevel(10, 7);

	private VSBot bot(VSPToolType type, int x, int y) {
		level.useTool(new TileTool(type), x, y);
		return (VSBot) level.getBotOf(level.getEntityAt(x, y));
	}

	@Test
	void hunterChasesAPacmanOnItsHalfWhereAnAttackerFetchesDots() {
		VSPacman red = bot(VSPToolType.BOT_R, 5, 1).getEntity();
		red.act(VSPacmanAction.GO_WEST);
		VSBot_Basic hunter = (VSBot_Basic) bot(VSPToolType.BOT_HUNTER, 4, 5);
		assertEquals(VSPacmanAction.GO_NORTH, hunter.getNextAction());

		VSBot_Basic attacker = (VSBot_Basic) bot(VSPToolType.BOT_ATTACKER, 4, 5);
		assertEquals(VSPacmanAction.GO_EAST, attacker.getNextAction());
	}

	@Test
	void thiefCarriesItsDotHome() {
		bot(VSPToolType.BOT_R, 8, 5);
		VSBot_Basic thief = (VSBot_Basic) bot(VSPToolType.BOT_THIEF, 4, 3);
		thief.getEntity().act(VSPacmanAction.GO_EAST);
		assertEquals(1, thief.getEntity().getCarriedDotsCount());
		// heads for its furthest own dot and so banks the dot on the way
		thief.act();
		thief.act();
		assertEquals(0, thief.getEntity().getCarriedDotsCount());
		assertEquals(2, thief.getEntity().getEatenDotsCount());
	}

	@Test
	void valoryScriptDefinesItsBots(@TempDir Path dir) throws Exception {
		Bot[] bots = new BotFactory("./data/valory/default.val").getAll();
		assertEquals(Arrays.asList("collector", "guard"), Arrays.stream(bots).map(b -> b.name).toList());

		Path broken = dir.resolve("broken.val");
		Files.writeString(broken, "bot b {\n\tnosuchtask\n}\n");
		assertEquals(0, new BotFactory(broken.toString()).getAll().length);
	}
}
