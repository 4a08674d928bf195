/*
 * Checks that ServerConfig and VSPacmanGameConfig start from fixed defaults and survive a round
 * trip through a properties XML file in a JUnit temporary directory. The server test stores a
 * changed config, reads it into a fresh instance, resets it and expects a missing file to throw.
 * The game test writes a file by hand that holds a single key and expects every other value to
 * keep its default.
 */
package de.fh.networking;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.fh.pacmanVS.VSPacmanGameConfig;

import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The server's and the game's settings: defaults, stored and loaded again. */
class ConfigTest {

	/**
	 * JUnit creates a fresh directory for each test and deletes it afterwards, so stored files
	 * never clash between tests.
	 */
	@TempDir
	Path dir;

	@Test
	void serverSettingsAreStoredAndLoaded() throws Exception {
		ServerConfig config = new ServerConfig();
		assertEquals(5000, config.getPort());
		assertEquals(6, config.getMaxNrOfPlayers());
		assertEquals("de.fh.MyAgent", config.getLocalAgentClass());
		assertTrue(config.isAllowEvents());
		assertFalse(config.isDebug());

		config.setPort(5123);
		config.setRunWithLocalAgent(true);
		String file = dir.resolve("server.cfg").toString();
		config.storeToXML(file);

		// A fresh instance proves the values come from the file and not from the object that
		// stored them; the unchanged player count of 6 shows untouched settings are written as
		// well.
		ServerConfig loaded = new ServerConfig();
		loaded.loadFromXML(file);
		assertEquals(5123, loaded.getPort());
		assertTrue(loaded.isRunWithLocalAgent());
		assertEquals(6, loaded.getMaxNrOfPlayers());

		loaded.restoreDefault();
		assertEquals(5000, loaded.getPort());
		// A missing file surfaces as FileNotFoundException instead of quietly leaving the current
		// values in place.
		assertThrows(FileNotFoundException.class, () -> loaded.loadFromXML(dir.resolve("missing.cfg").toString()));
	}

	@Test
	void gameSettingsKeepDefaultsForWhatAFileLacks() throws Exception {
		VSPacmanGameConfig config = new VSPacmanGameConfig();
		// Resetting first gives known values before the load: 400 turns, a time limit of 2000 and
		// no death animation.
		config.restoreDefault();
		assertEquals(400, config.getMaxTurns());
		assertEquals(2000, config.getTimelimit());
		assertFalse(config.getAllowDeathAnimation());

		Path file = dir.resolve("pvp.cfg");
		// The file uses the java.util.Properties XML format with one entry; after loading,
		// maxTurns is 50 while the time limit keeps its default of 2000.
		Files.writeString(file, "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?>\n"
				+ "<!DOCTYPE properties SYSTEM \"http://java.sun.com/dtd/properties.dtd\">\n"
				+ "<properties><entry key=\"maxTurns\">50</entry></properties>\n");
		config.loadFromXML(file.toString());
		assertEquals(50, config.getMaxTurns());
		assertEquals(2000, config.getTimelimit());
	}
}
