/*
 * Runs a bot as a percept-and-action agent. On each turn, act() passes the entity's current
 * percept and the effect of its previous action to updateState. It then asks action() for a move,
 * forwards that move to the entity, and keeps the returned effect for the next turn.
 */
package de.fh.pacmanVS.bots;

import de.fh.pacmanVS.VSPacman;
import de.fh.pacmanVS.VSPacmanPercept;
import de.fh.pacmanVS.VSPacmanStartInfo;
import de.fh.pacmanVS.enums.VSPToolType;
import de.fh.pacmanVS.enums.VSPacmanAction;
import de.fh.pacmanVS.enums.VSPacmanActionEffect;

public abstract class VSBot_AgentFacade extends VSBot {
	private static final long serialVersionUID = 1L;

	protected VSPacmanStartInfo startInfo;

	/**
	 * The first updateState call receives GAME_INITIALIZED, because no action has produced an
	 * effect yet.
	 */
	protected VSPacmanActionEffect actionEffect = VSPacmanActionEffect.GAME_INITIALIZED;

	public VSBot_AgentFacade(VSPacman pacman, VSPToolType botType) {
		super(pacman, botType);
	}

	@Override
	public final void act() {
		updateState(entity.perceive(), actionEffect);
		VSPacmanAction action = action();
		switch (action) {
		case GO_NORTH:
			actionEffect = entity.act(VSPacmanAction.GO_NORTH);
			break;
		case GO_WEST:
			actionEffect = entity.act(VSPacmanAction.GO_WEST);
			break;
		case GO_EAST:
			actionEffect = entity.act(VSPacmanAction.GO_EAST);
			break;
		case GO_SOUTH:
			actionEffect = entity.act(VSPacmanAction.GO_SOUTH);
			break;
		case QUIT_GAME:
			actionEffect = entity.act(VSPacmanAction.QUIT_GAME);
			// Only QUIT_GAME also stops the bot, by clearing its playing flag after the entity has
			// acted.
			setPlaying(false);
			break;
		case WAIT:
			actionEffect = entity.act(VSPacmanAction.WAIT);
			break;
		}
	}

	public abstract void updateState(VSPacmanPercept percept, VSPacmanActionEffect actionEffect);

	public abstract VSPacmanAction action();

	public final void setStartInfo(VSPacmanStartInfo startInfo) {
		this.startInfo = startInfo;
	}

	public void setActionEffect(VSPacmanActionEffect actionEffect) {
		this.actionEffect = actionEffect;
	}
}
