/*
 * Server-side participant that links a client connection, a display name and the grid entity it
 * controls, with a flag for whether it is still playing.
 */
package de.fh.game;

import de.fh.game.gridBased.GridEntity;
import de.fh.networking.ClientProxy;

public class Player implements IParticipant
{
	/**
	 * Counter shared by all players; each new player takes its current value as ID, starting at 0,
	 * and then increments it.
	 */
	private static int playerCount;
	
	private final int ID;
	
	private ClientProxy client;
	private String name;
	private GridEntity entity;
	private boolean playing = true;
	
	public Player(ClientProxy client, String name, GridEntity entity)
	{
		this.client = client;
		this.name = name;
		this.entity = entity;
		
		ID = playerCount;
		
		playerCount++;
	}
	
	public final int getID() { return ID; }
	
	public final ClientProxy getClient() { return client; }
	
	
	@Override
	public final String getName() { return name; }
	
	@Override
	public final GridEntity getEntity() { return entity; }
	public final void setEntity(GridEntity entity) { this.entity = entity; }
	
	public final boolean isPlaying() { return playing; }
	public final void setPlaying(boolean playing) { this.playing = playing; }
	
	@Override
	public String toString()
	{
		return name;
	}
	
	/**
	 * Equality and hash use only the ID, so two players with the same name and client are still
	 * distinct.
	 */
	@Override
	public int hashCode()
	{
		return ID;
	}
	
	@Override
	public boolean equals(Object obj)
	{
		if (obj instanceof Player)
		{
			Player player = (Player)obj;
			
			if (ID == player.ID)
				return true;
		}
		
		return false;
	}
}
