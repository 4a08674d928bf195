package de.fh.pacmanVS.enums;

/** The two teams: blue plays on the left half, red on the right half. */
public enum Team {
	BLUE, RED
}
