package de.fh.pacmanVS.bots.valory.tasks;

import de.fh.pacmanVS.bots.valory.Point;
import de.fh.pacmanVS.enums.VSPacmanAction;

/**
 * Tasks that only activate if a certain criterion is met, allowing branching
 * plans.
 */
public class ConditionalTask extends Task {

	public static interface Condition {
		/**
		 * Check if the condition is met or not. Gets called whenever this task's plan
		 * needs to decide on whether or not to execute.
		 * 
		 * @param args
		 *            arguments to this condition
		 * @return true if condition is met, false if not
		 */
		boolean isMet(Object... args);
	}

	private Condition condition;
	private Task task;

	public ConditionalTask(int priority, Task task, Condition condition, int timeLimit) {
		super(priority, timeLimit);
		this.task = task;
		this.condition = condition;
	}

	public ConditionalTask(int priority, Task task, Condition condition) {
		this(priority, task, condition, 1000000);
	}

	public ConditionalTask(Task task, Condition condition, int timeLimit) {
		this(task.priority, task, condition, timeLimit);
	}

	public ConditionalTask(Task task, Condition condition) {
		this(task.priority, task, condition, 1000000);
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
		if (condition.isMet()) {
			return task.nextAction(curLoc);
		} else {
			return null;
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isDone() {
		return task.isDone();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String toString() {
		return "ConditionalTask(" + priority + ") for " + task;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String summary(int nestingDepth) {
		return "Conditional(" + priority + ") Task for " + task.summary(nestingDepth);
	}

}
