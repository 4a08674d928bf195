package de.fh.game;

import java.io.Serializable;

/**
 * Base class of all levels.
 */
public abstract class Level implements Serializable {
	private static final long serialVersionUID = 1L;

	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Called after the level was loaded from a file.
	 */
	public void onLoaded() {
	}
}
