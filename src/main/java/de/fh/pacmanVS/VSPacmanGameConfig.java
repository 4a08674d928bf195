package de.fh.pacmanVS;

import de.fh.Constants;
import de.fh.game.IGameConfig;
import de.fh.util.Config;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * In this class all VSPacman game settings are saved
 */
public class VSPacmanGameConfig extends Config implements IGameConfig {

	/**
	 * Overwritten by every construction, so getInstance returns the most recently created config,
	 * or null before the first one.
	 */
	private static VSPacmanGameConfig instance;

	public VSPacmanGameConfig() {
		instance = this;

		setDefault("maxTurns", Integer.toString(Constants.DEFAULT_MAX_TURNS));
		setDefault("timelimit", Integer.toString(Constants.VS_TIMELIMIT));
		setDefault("allowDeathAnimations", Boolean.toString(false));
		// Values start at the defaults before the file is loaded.
		restoreDefault();

		// load the stored settings or create the file with the defaults
		try {
			// Read from the working directory. If the file is missing, it is created with the
			// defaults. Other IO errors are ignored and the defaults stay in place.
			loadFromXML("pvp.cfg");
		} catch (FileNotFoundException e) {
			try {
				(new File("pvp.cfg")).createNewFile();
				storeToXML("pvp.cfg");
			} catch (IOException e1) {
			}
		} catch (IOException e) {
		}
	}

	public static VSPacmanGameConfig getInstance() {
		return instance;
	}

	public int getMaxTurns() {
		// Throws NumberFormatException if the stored value is not an integer.
		return Integer.valueOf(this.get("maxTurns"));
	}

	public void setMaxTurns(int maxTurns) {
		this.set("maxTurns", maxTurns);
	}

	public int getTimelimit() {
		return Integer.parseInt(get("timelimit"));
	}

	public void setTimelimit(int timelimit) {
		set("timelimit", timelimit);
	}

	/**
	 * Can Death Animation be send to Agent?
	 */
	public boolean getAllowDeathAnimation() {
		// Any value other than "true" (case ignored) gives false.
		return Boolean.valueOf(this.get("allowDeathAnimations"));
	}

	/**
	 * Sets if Death Animation should be send to Agent
	 */
	public void setAllowDeathAnimation(boolean allowDeathAnimations) {
		this.set("allowDeathAnimations", allowDeathAnimations);
	}

}
