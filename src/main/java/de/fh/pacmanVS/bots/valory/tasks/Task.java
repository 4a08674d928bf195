package de.fh.pacmanVS.bots.valory.tasks;

import de.fh.pacmanVS.bots.valory.Point;
import de.fh.pacmanVS.bots.valory.Senses;
import de.fh.pacmanVS.enums.VSPacmanAction;

import java.util.LinkedList;
import java.util.List;

/**
 * Abstract class for the different types of tasks. Specifies methods that all
 * tasks should support, like initialisation, getting the next action and
 * checking if it's done.
 */
public abstract class Task {

	public static final Task NO_TASK = new Task(5, 1000000) {
		@Override
		public void init(Point loc) {} // do nothing

		@Override
		public VSPacmanAction nextAction(Point curLoc) {
			return VSPacmanAction.WAIT; // do nothing, by just waiting
		}

		@Override
		public boolean isDone() {
			return true; // do nothing, by doing nothing
		}

		@Override
		public String summary(int nestingDepth) {
			return "No Task";
		}
	};

	public final int priority;
	public final int creationTime;
	public final int timeLimit;

	protected Task(int priority, int timeLimit) {
		this.priority = priority;
		this.creationTime = Senses.getTime();
		this.timeLimit = timeLimit;
	}

	/**
	 * Initialise the task. Gets called whenever the plan it is part of gets
	 * initialised.
	 */
	public abstract void init(Point loc);

	/**
	 * Get the next {@link VSPacmanAction} from this task for the bot.
	 *
	 * @param curLoc
	 *            the current bot's location.
	 * @return the desired next action for this task.
	 */
	public abstract VSPacmanAction nextAction(Point curLoc);

	/**
	 * Check if this task is finished.
	 *
	 * @return true if done, false otherwise
	 */
	public abstract boolean isDone();

	/**
	 * Get a limited description/representation of this task and its subtasks.
	 *
	 * @param nestingDepth
	 *            number of levels of subtasks to include in the summary
	 * @return a string representation of this task and its subtasks
	 */
	public abstract String summary(int nestingDepth);

	/**
	 * Estimate how many steps this task will take to complete
	 * 
	 * @return the estimated number of remaining steps this task will take to complete
	 */
	public int timeToCompletion() {
		return 0;
	}

	/**
	 * Check if this task can continue to run or not, based on the set time limit.
	 *
	 * @return true if alive, false if the time limit is exceeded.
	 */
	public boolean isAlive() {
		if (Senses.getTime() - creationTime < timeLimit) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Check if the task is either still executing or can be (and is still alive)
	 *
	 * @return true if done task can still be executed, false otherwise
	 */
	public boolean canContinue() {
		if (isAlive() && !isDone()) {
			return true;
		} else {
			return false;
		}
	}

	// Join methods
	/**
	 * Turn this task to be conditional. It will only execute if the condition is
	 * met.
	 *
	 * @param condition
	 *            to check to see if the task can execute
	 * @return a ConditionalTask to execute this task on a condition.
	 */
	public Task when(ConditionalTask.Condition condition) {
		return new ConditionalTask(this, condition);
	}

	/**
	 * Turn this task to be repeating. It will repeat itself for the given time.
	 *
	 * @return a RepeatingTask to execute this task repeatedly.
	 */
	public Task repeat() {
		return new RepeatingTask(this);
	}

	/**
	 * Chain another task to execute after this one.
	 *
	 * @param nextTask
	 *            to execute next
	 * @return a ChainedTask containing both tasks.
	 */
	public Task then(Task nextTask) {
		if (this instanceof ChainedTask) {
			((ChainedTask) this).add(nextTask);
			return this;
		} else {
			List<Task> tasks = new LinkedList<>();
			tasks.add(this);
			tasks.add(nextTask);
			return new ChainedTask(priority, tasks);
		}
	}

	/**
	 * Join multiple tasks to be concurrent on this agent. Joint tasks get bundled
	 * together and executed at the same time. This method aggregates the tasks
	 * using the {@link CompositeTask.AggregationMethod#HIGHEST_PRIORITY} method.
	 *
	 * @param priority
	 *            the priority of the resulting bundled task
	 * @param tasks
	 *            the tasks to be joined
	 * @return a new CompositeTask containing these tasks
	 */
	public static Task joinAll(int priority, Task... tasks) {
		return joinAll(priority, CompositeTask.AggregationMethod.HIGHEST_PRIORITY, tasks);
	}

	/**
	 * Join multiple tasks to be concurrent on this agent. Joint tasks get bundled
	 * together and executed at the same time. This method aggregates the tasks
	 * using the given {@link CompositeTask.AggregationMethod}.
	 *
	 * @param priority
	 *            the priority of the resulting bundled task
	 * @param aggregationMethod
	 *            the method to resolve the different tasks
	 * @param tasks
	 *            the tasks to be joined
	 * @return a new CompositeTask containing these tasks
	 */
	public static Task joinAll(int priority, CompositeTask.AggregationMethod aggregationMethod, Task... tasks) {
		CompositeTask compositeTask = new CompositeTask(priority, aggregationMethod);
		compositeTask.addAll(tasks);
		return compositeTask;
	}

	/**
	 * Join this and other tasks to be concurrent on this agent. Joint tasks get
	 * bundled together and executed at the same time. If this task is already a
	 * CompositeTask, its aggregation method is kept, otherwise the
	 * {@link CompositeTask.AggregationMethod#HIGHEST_PRIORITY} method is used.
	 * If this task is already joined with another, add the passed tasks and
	 * reuse it, to conserve computory resources.
	 *
	 * @param tasks
	 *            other tasks to be added
	 * @return this task, joined with the passed ones
	 */
	public Task join(Task... tasks) {
		if (this instanceof CompositeTask) {
			return join(priority, ((CompositeTask) this).getAggregationMethod(), tasks);
		} else {
			return join(priority, CompositeTask.AggregationMethod.HIGHEST_PRIORITY, tasks);
		}
	}

	/**
	 * Join this and other tasks to be concurrent on this agent. Joint tasks get
	 * bundled together and executed at the same time. This method aggregates the
	 * tasks using the given {@link CompositeTask.AggregationMethod} and uses this
	 * task's priority.
	 *
	 * @param aggregationMethod
	 *            the method to resolve the different tasks
	 * @param tasks
	 *            other tasks to be included in this composite task
	 * @return this task, joined with the passed ones
	 */
	public Task join(CompositeTask.AggregationMethod aggregationMethod, Task... tasks) {
		return join(priority, aggregationMethod, tasks);
	}

	/**
	 * Join this and other tasks to be concurrent on this agent. Joint tasks get
	 * bundled together and executed at the same time. This method aggregates the
	 * tasks using the given {@link CompositeTask.AggregationMethod}. If this task
	 * is already joined with another, add the passed tasks and reuse it, to
	 * conserve computory resources.
	 *
	 * @param priority
	 *            the priority of the resulting composite task
	 * @param aggregationMethod
	 *            the method to resolve the different tasks
	 * @param tasks
	 *            other tasks to be included in this composite task
	 * @return this task, joined with the passed ones
	 */
	public Task join(int priority, CompositeTask.AggregationMethod aggregationMethod, Task... tasks) {
		if (this instanceof CompositeTask) {
			((CompositeTask) this).addAll(tasks);
			((CompositeTask) this).setAggregationMethod(aggregationMethod);
			return this;
		} else {
			CompositeTask compositeTask = new CompositeTask(priority, aggregationMethod);
			compositeTask.add(this);
			compositeTask.addAll(tasks);
			return compositeTask;
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String toString() {
		return "Task created at " + creationTime + " with priority " + priority + " and time limit of " + timeLimit;
	}

}
