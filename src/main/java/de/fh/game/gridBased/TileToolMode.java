package de.fh.game.gridBased;

/**
 * How a TileTool is applied: on a single tile or on every tile of a rectangle.
 */
public enum TileToolMode {
	SINGLE, MULTIPLE
}
