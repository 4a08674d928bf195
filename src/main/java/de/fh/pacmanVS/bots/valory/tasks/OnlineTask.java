package de.fh.pacmanVS.bots.valory.tasks;

import de.fh.pacmanVS.bots.valory.Point;
import de.fh.pacmanVS.enums.VSPacmanAction;

/**
 * Tasks that initialize themselves when they are executed, checking their plan
 * and taking appropriate actions step-by-step and therefore only schedule one
 * action each turn.
 */
public class OnlineTask extends Task {

	private Task task;

	public OnlineTask(int priority, int timeLimit, Task task) {
		super(priority, timeLimit);
		this.task = task;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void init(Point loc) {
		task.init(loc);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public VSPacmanAction nextAction(Point curLoc) {
		task.init(curLoc);
		return task.nextAction(curLoc);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isDone() {
		return false; // never done, per definition
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String summary(int nestingDepth) {
		return "OnlineTask(" + priority + ") for " + task.summary(nestingDepth);
	}
}
