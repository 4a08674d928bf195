/*
 * Game operations the level manager and networking code rely on: registering clients, listing
 * players, replacing the level and getting an optional parser.
 */
package de.fh.game;

import de.fh.agent.AgentConfig;
import de.fh.game.gridBased.GridBasedLevel;
import de.fh.networking.ClientProxy;

import java.util.Collection;

public interface IGame
{
	boolean registerClient(ClientProxy newClient, AgentConfig agentConfig);
	
	Collection<Player> getPlayers();
	
	void setLevel(GridBasedLevel level);
	Level getLevel();
	
	ILevelParser getLevelParser();
}
