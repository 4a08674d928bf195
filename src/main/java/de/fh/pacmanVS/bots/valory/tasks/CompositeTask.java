package de.fh.pacmanVS.bots.valory.tasks;

import de.fh.pacmanVS.bots.valory.Point;
import de.fh.pacmanVS.enums.VSPacmanAction;

import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Task that aggregates the actions and priorities
 * for multiple combined sub-tasks of a plan.
 */
public class CompositeTask extends Task {

	public static enum AggregationMethod {
		/**
		 * take the the action of the task with the highest priority
		 */
		HIGHEST_PRIORITY(1),
		/**
		 * take the action that get's voted by at least half of the sub-tasks,
		 * otherwise no action
		 */
		MAJORITY(2),
		/**
		 * take the action that get's voted by most of the sub-tasks
		 */
		PLURALITY(3),
		/**
		 * take the action of the task with the shortest predicted completion time
		 */
		SHORTEST_COMPLETION(4),
		/**
		 * take the action of every task to successively progress
		 */
		ROUND_ROBIN(5),
		/**
		 * take the action of a randomly chosen sub-task
		 */
		RANDOM(6);

		public final int id;

		private AggregationMethod(int id){
			this.id = id;
		}
	}

	private List<Task> tasks;
	private Task lastChosenTask = null;
	private int lastProgressedTaskIndex = 0;
	private AggregationMethod aggregationMethod;

	public CompositeTask(int priority, List<Task> tasks, AggregationMethod aggregationMethod, int timeLimit) {
		super(priority, timeLimit);
		this.tasks = tasks;
		this.aggregationMethod = aggregationMethod;
	}

	public CompositeTask(int priority, AggregationMethod aggregationMethod, int timeLimit) {
		this(priority, new LinkedList<>(), aggregationMethod, timeLimit);
	}

	public CompositeTask(int priority, List<Task> tasks, AggregationMethod aggregationMethod) {
		// Default time limit when none is given.
		this(priority, tasks, aggregationMethod, 1000000);
	}

	public CompositeTask(int priority, AggregationMethod aggregationMethod) {
		this(priority, new LinkedList<>(), aggregationMethod, 1000000);
	}

	public void add(Task task) {
		tasks.add(task);
	}

	public void addAll(Task... newTasks) {
		for (Task task : newTasks) {
			add(task);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void init(Point loc) {
		for (Task task : tasks) {
			task.init(loc);
		}
		// Round-robin restarts at the first sub-task after each init.
		lastProgressedTaskIndex = 0;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public VSPacmanAction nextAction(Point curLoc) {
		VSPacmanAction chosenAction = null;
		switch (aggregationMethod) {
		case HIGHEST_PRIORITY: {
			// Sorts ascending, so the task with the smallest priority number is asked first. The
			// sort reorders the shared list in place, and that order carries over to later calls
			// and to the ROUND_ROBIN index.
			tasks.sort(Comparator.comparingInt(t -> t.priority));
			Task task;
			Iterator<Task> iterator = tasks.iterator();
			while (chosenAction == null && iterator.hasNext()) {
				task = iterator.next();
				chosenAction = task.nextAction(curLoc);
				if (chosenAction != null) {
					lastChosenTask = task;
				}
			}
			break;
		}
		case SHORTEST_COMPLETION: {
			tasks.sort(Comparator.comparingInt(Task::timeToCompletion));
			Task task;
			Iterator<Task> iterator = tasks.iterator();
			while (chosenAction == null && iterator.hasNext()) {
				task = iterator.next();
				chosenAction = task.nextAction(curLoc);
				if (chosenAction != null) {
					lastChosenTask = task;
				}
			}
			break;
		}
		case ROUND_ROBIN: {
			// Needs at least one sub-task; with an empty list the get below throws. The loop stops
			// after one full cycle even if every task returns null.
			int firstChecked = lastProgressedTaskIndex; // save index
			do {
				// find a task to work on
				Task task = tasks.get(lastProgressedTaskIndex);
				chosenAction = task.nextAction(curLoc);
				if (chosenAction != null) {
					lastChosenTask = task;
				}
				// The index advances even when an action was found, so the next call starts with
				// the following task.
				lastProgressedTaskIndex++; // for next time
				if (lastProgressedTaskIndex >= tasks.size()) { // make sure index doesn't go out of bounds
					lastProgressedTaskIndex = 0;
				}
			} while (chosenAction == null && lastProgressedTaskIndex != firstChecked);
			break;
		}
		case RANDOM:
			Collections.shuffle(tasks); // ignore priorities and randomise order
			for (Task task : tasks) {
				chosenAction = task.nextAction(curLoc);
				if (chosenAction != null) {
					break;
				}
			}
			break;
		case PLURALITY:
			int[] votes = countVotes(curLoc);
			int winningAmount = 0;
			// Strict comparison keeps the lowest ordinal on ties, e.g. votes [0,2,2] choose index
			// 1.
			int winningIndex = 0;
			for (int i = 0; i < votes.length; i++) {
				if (votes[i] > winningAmount) {
					winningAmount = votes[i];
					winningIndex = i;
				}
			}
			if (winningAmount > 0) {
				chosenAction = VSPacmanAction.values()[winningIndex];
			}
			break;
		case MAJORITY:
			votes = countVotes(curLoc);
			winningAmount = 0;
			winningIndex = 0;
			for (int i = 0; i < votes.length; i++) {
				if (votes[i] > winningAmount) {
					winningAmount = votes[i];
					winningIndex = i;
				}
			}
			// Tasks returning null still count in the size, e.g. 2 votes of 4 tasks pass but 2 of
			// 5 do not. With no sub-tasks, 0 >= 0 holds and the first action constant is returned.
			if (winningAmount * 2 >= tasks.size()) {
				chosenAction = VSPacmanAction.values()[winningIndex];
			}
			break;
		}

		return chosenAction;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isDone() {
		// With no sub-tasks this reports done.
		for (Task t : tasks) {
			if (t.canContinue()) {
				return false;
			}
		}
		return true;
	}

	private int[] countVotes(Point curLoc) {
		// Every sub-task is asked for its action, not only the one that wins.
		int[] votes = new int[VSPacmanAction.values().length];
		for (Task t : tasks) {
			VSPacmanAction action = t.nextAction(curLoc);
			if (action != null) {
				votes[action.ordinal()]++;
			}
		}
		return votes;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean canContinue() {
		return tasks.stream().anyMatch(Task::canContinue);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int timeToCompletion() {
		// With no sub-tasks this is 0, so an empty composite sorts first under
		// SHORTEST_COMPLETION.
		int sum = 0;
		for (Task task : tasks) {
			sum += task.timeToCompletion();
		}
		return sum;
	}

	/**
	 * @return the used {@link AggregationMethod} used for this task
	 */
	public AggregationMethod getAggregationMethod() {
		return aggregationMethod;
	}

	/**
	 * Set the desired action aggregation method.
	 *
	 * @param aggregationMethod
	 *            desired method
	 */
	public void setAggregationMethod(AggregationMethod aggregationMethod) {
		this.aggregationMethod = aggregationMethod;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String toString() {
		return "CompositeTask(" + priority + ", " + aggregationMethod + ") with " + tasks.size() + " subtasks";
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String summary(int nestingDepth) {
		StringBuilder indent = new StringBuilder();
		for (int i = 0; i < nestingDepth; i++) indent.append("\t");
		StringBuilder s = new StringBuilder("CompositeTask(" + priority + ", " + aggregationMethod + ") with " + tasks.size() + " subtasks:");
		for (Task task : tasks) {
			// Marks the sub-task whose action was taken last with an arrow.
			s.append("\n").append(indent).append((task.equals(lastChosenTask)) ? " -> " : "    ").append(task.summary(nestingDepth + 1));
		}
		return s.toString();
	}
}
