package de.fh.pacmanVS.enums;

import de.fh.game.IEntityAction;

/** The actions a VSPacman can take in a turn. */
public enum VSPacmanAction implements IEntityAction {
	WAIT, GO_NORTH, GO_EAST, GO_SOUTH, GO_WEST, QUIT_GAME
}
