package de.fh.pacmanVS.enums;

import de.fh.game.IActionEffect;

/** The effects of a VSPacman's action, sent back to the agent. */
public enum VSPacmanActionEffect implements IActionEffect {
	GAME_INITIALIZED, MOVEMENT_SUCCESSFUL, BUMPED_INTO_WALL, BUMPED_INTO_TEAMMATE, PACMAN_EATEN, DIED, GAME_OVER
}
