/*
 * Marker type for an action given to a controllable entity.
 */
package de.fh.game;

public interface IEntityAction {}
