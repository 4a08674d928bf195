/*
 * Base for versus-mode bots: wraps a VSPacman entity, takes its acronym from its tool type, and
 * keeps a game result set from outside. Bots are equal and hash alike when their entities share a
 * spawn, whatever their type.
 */
package de.fh.pacmanVS.bots;

import de.fh.game.gridBased.Bot;
import de.fh.pacmanVS.InternalVSPacmanGameResult;
import de.fh.pacmanVS.VSPacman;
import de.fh.pacmanVS.enums.VSPToolType;

public abstract class VSBot  extends Bot<VSPacman>
{
	private static final long serialVersionUID = 1L;
	private VSPToolType botType;
	
	protected InternalVSPacmanGameResult gameResult;
	
	public VSBot(VSPacman pacman, VSPToolType botType) 
	{
		super(pacman);
		this.botType = botType;
	}

	@Override
	public final String getAcronym() 
	{
		return botType.getAcronym();
	}
	
	public final VSPToolType getBotType()
	{
		return botType;
	}

	@Override
	public final int hashCode()
	{
		return entity.getSpawn().hashCode();
	}
		
	@Override
	public final boolean equals(Object obj)
	{
		if(obj instanceof VSBot) return entity.getSpawn().equals(((VSBot)obj).getEntity().getSpawn());
		return false;
	}

	public void setGameResult(InternalVSPacmanGameResult gameResult) 
	{
		this.gameResult = gameResult;		
	}
}
