package de.fh.pacmanVS.enums;

import de.fh.game.gridBased.ITileType;
import de.fh.game.gridBased.TileTool;

/**
 * Types of the tiles of a PacmanVS level. GHOST, GHOST_AND_DOT and PACMAN only appear in percepts.
 */
public enum VSPacmanTileType implements ITileType {
	EMPTY("E", "Empty"), WALL("W", "Wall"), DOT("D", "Dot"),
	GHOST("G", "Ghost"), GHOST_AND_DOT("GD", "Ghost on a dot"), PACMAN("P", "Pacman");

	private final String acronym;
	private final String tooltip;

	private VSPacmanTileType(String acronym, String tooltip) {
		this.acronym = acronym;
		this.tooltip = tooltip;
	}

	@Override
	public String getTooltip() {
		return tooltip;
	}

	@Override
	public String getAcronym() {
		return acronym;
	}

	@Override
	public TileTool getTileTool() {
		return new TileTool(this);
	}
}
