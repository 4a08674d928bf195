/*
 * Marker type for the effect an entity returns after an action.
 */
package de.fh.game;

public interface IActionEffect {}
