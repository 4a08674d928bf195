/*
 * Adapts the game's agent facade to Bot instances built by a BotFactory from a data file. Because
 * reparse is true, each construction reloads the file. It then hands out the next bot from the
 * static array, fetching a fresh batch and restarting at index zero once all are used. The array
 * and index are shared by every instance. updateState computes the move, and action returns it.
 */
package de.fh.pacmanVS.bots.valory;

import de.fh.pacmanVS.VSPacman;
import de.fh.pacmanVS.VSPacmanPercept;
import de.fh.pacmanVS.bots.VSBot_AgentFacade;
import de.fh.pacmanVS.enums.VSPToolType;
import de.fh.pacmanVS.enums.VSPacmanAction;
import de.fh.pacmanVS.enums.VSPacmanActionEffect;
import de.fh.util.Util;

public class VSBot_Valory extends VSBot_AgentFacade {

	public static final boolean DEBUG = Util.getConfig().isDebug();
    private static final boolean reparse = true;

    private static BotFactory botFactory;
    private static Bot[] bots;
    private static int nextBotIndex = 0;
	private Bot bot;

	private VSPacmanAction chosenAction = VSPacmanAction.WAIT;

    public VSBot_Valory(VSPacman pacman, VSPToolType toolType) {
    	super(pacman, toolType);
    	
    	if(reparse) {
    		botFactory = new BotFactory("./data/valory/default.val");
			bots = botFactory.getAll();
    	}
    	
    	if(bots.length>0) {    	
			if(nextBotIndex>=bots.length) {
				bots = botFactory.getAll();
				nextBotIndex = 0;
			}
			bot = bots[nextBotIndex];
			nextBotIndex++;
	    }

    	if(DEBUG) System.out.println("running "+bot);
    }

	@Override
    public void updateState(VSPacmanPercept percept, VSPacmanActionEffect actionEffect) {

		// Start info is passed on turn zero, before the bot's first nextAction, so side-dependent
		// queries such as isOwnHalf know the team.
		if(Senses.getTime()==0 && bot!=null) {
			bot.senses.setStartInfo(startInfo);
		}
		
		if(bot!=null) chosenAction = bot.nextAction(percept);
		
		// Falls back to WAIT when there is no bot or the bot returns null.
		if(chosenAction==null) chosenAction = VSPacmanAction.WAIT;
    }
    
    @Override
    public VSPacmanAction action() {
    	return chosenAction;
    }
}
