package de.fh.pacmanVS.bots.valory.tasks;

import de.fh.pacmanVS.bots.valory.Point;
import de.fh.pacmanVS.enums.VSPacmanAction;

/**
 * Task that repeats itself (or rather: will clear the plans every time it is
 * completed until time limit is reached)
 */
public class RepeatingTask extends Task {

	private Task task;

	public RepeatingTask(int priority, Task task, int timeLimit) {
		super(priority, timeLimit);
		this.task = task;
	}

	public RepeatingTask(int priority, Task task) {
		this(priority, task, 1000000);
	}

	public RepeatingTask(Task task) {
		this(task.priority, task, 1000000);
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
		if (task.isDone()) {
			task.init(curLoc);
		}
		return task.nextAction(curLoc);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isDone() {
		return false; // can never actually finish as it repeats forever (unless the time limit gets
						// hit)
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int timeToCompletion() {
		return task.timeToCompletion();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean canContinue() {
		return isAlive(); // can never finish, only stops when the time limit is hit
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String toString() {
		return "Repeating Task(" + priority + ") for " + task;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String summary(int nestingDepth) {
		return "Repeating Task(" + priority + ") for " + task.summary(nestingDepth);
	}
}
