/*
 * Registers string defaults for the server settings under fixed keys and exposes each setting
 * through a typed getter and setter that parse or store its string form.
 */
package de.fh.networking;

import de.fh.Constants;
import de.fh.util.Config;

public class ServerConfig extends Config {

	public ServerConfig() {
		setDefault("maxNrOfPlayers", Integer.toString(Constants.DEFAULT_MAX_NR_OF_PLAYERS));
		setDefault("port", Integer.toString(Constants.DEFAULT_PORT));
		setDefault("runWithLocalAgent", Boolean.toString(false));
		setDefault("localAgentClass", "de.fh.MyAgent");
		setDefault("allowEvents", Boolean.toString(true));
		setDefault("debug", Boolean.toString(false));

		// Runs only after all six setDefault calls above, so every default exists when it is
		// invoked.
		restoreDefault();
	}

	public int getPort() {
		// Integer.valueOf throws NumberFormatException if the stored value is not a decimal
		// integer, for example "abc".
		return Integer.valueOf(get("port"));
	}
	public void setPort(int port) {
		set("port", port);
	}
	
	public int getMaxNrOfPlayers() {
		return Integer.valueOf(get("maxNrOfPlayers"));
	}
	public void setMaxNrOfPlayers(int maxNrOfPlayers) {
		set("maxNrOfPlayers", maxNrOfPlayers);
	}

	public boolean isRunWithLocalAgent() {
		// Boolean.valueOf returns true only for "true", ignoring case; any other string, such as
		// "yes", gives false.
		return Boolean.valueOf(get("runWithLocalAgent"));
	}
	public void setRunWithLocalAgent(boolean runWithLocalAgent) {
		set("runWithLocalAgent", runWithLocalAgent);
	}

	public String getLocalAgentClass() {
		return get("localAgentClass");
	}
	public void setLocalAgentClass(String localAgentClass) {
		set("localAgentClass", localAgentClass);
	}
	
	public boolean isAllowEvents() {
		return Boolean.valueOf(get("allowEvents"));
	}
	public void setAllowEvents(boolean allowEvents) {
		set("allowEvents", allowEvents);
	}
	
	public boolean isDebug() {
		return Boolean.valueOf(get("debug"));
	}
	public void setDebug(boolean debug) {
		set("debug", debug);
	}
	
}
