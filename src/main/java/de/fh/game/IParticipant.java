/*
 * Named game participant that controls a grid entity.
 */
package de.fh.game;

import de.fh.game.gridBased.GridEntity;

public interface IParticipant
{
	String getName();
	
	GridEntity getEntity();
}
