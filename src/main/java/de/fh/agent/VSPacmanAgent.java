package de.fh.agent;

import de.fh.networking.NoDataReceivedException;
import de.fh.pacmanVS.VSPacman;
import de.fh.pacmanVS.VSPacmanGameResult;
import de.fh.pacmanVS.VSPacmanPercept;
import de.fh.pacmanVS.VSPacmanStartInfo;
import de.fh.pacmanVS.enums.VSPacmanAction;
import de.fh.pacmanVS.enums.VSPacmanActionEffect;

public abstract class VSPacmanAgent extends Agent<VSPacman> {

	protected VSPacmanStartInfo startInfo;
	protected VSPacmanAction nextAction;
	
	public VSPacmanAgent(String name) {
		super(name);
		nextAction = VSPacmanAction.WAIT;
	}
	
	@Override
	protected final void run() throws NoDataReceivedException {
		startInfo = receiveData();
		
		boolean gameover = false;
		Object data;
		
		VSPacmanActionEffect actionEffect = VSPacmanActionEffect.GAME_INITIALIZED;
		
	    while(!gameover) {
	    	data = receiveData();
			if(data instanceof VSPacmanPercept) {
				VSPacmanPercept percept = (VSPacmanPercept) data;
				
				updateState(percept, actionEffect);
				VSPacmanAction action = action();
				
				sendData(action);
			} else if(data instanceof VSPacmanActionEffect) {
				actionEffect = (VSPacmanActionEffect) data;
			} else if(data instanceof VSPacmanGameResult) {
				VSPacmanGameResult pgr = (VSPacmanGameResult) data;
				
				updateState(pgr.getLastPercept(), VSPacmanActionEffect.GAME_OVER);
				onGameover(pgr);
				gameover = true;
			}
		}
	}

	/**
	 * Method called at the end of the game
	 * @param gameResult
	 * 		containing information about the result of the game.
	 */
	protected abstract void onGameover(VSPacmanGameResult gameResult);
	
	/**
	 * Method to update the current internal state of the agent/world
	 * @param percept
	 * 		the new percept send by the server describing everything visible.
	 * @param actionEffect
	 * 		the ActionEffect of the last action send to the server
	 */
	public abstract void updateState(VSPacmanPercept percept, VSPacmanActionEffect actionEffect);
	
	/**
	 * Main part of the agent calculating the next action
	 * @return the next VSPacmanAction to be executed
	 */
	public abstract VSPacmanAction action();
	
	
	/**
	 * Returns the entity class this agent uses. This value is always VSPacman
	 * @return VSPacman.class
	 */
	@Override
	protected final Class<VSPacman> getEntityClass() {
		return VSPacman.class;
	}
}
