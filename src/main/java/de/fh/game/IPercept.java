/*
 * Marker type for what an entity perceives of its surroundings.
 */
package de.fh.game;

public interface IPercept {}
