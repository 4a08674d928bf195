/*
 * Combines several tasks into one whose actions come from the first still-active subtask that has
 * something to do. allTasks keeps every subtask for re-initialisation and summaries, while
 * activeTasks is the working copy that shrinks as subtasks stop being able to continue. Pruning
 * happens only inside isDone, so a caller must query isDone between nextAction calls for finished
 * subtasks to be dropped.
 */
package de.fh.pacmanVS.bots.valory.tasks;

import de.fh.pacmanVS.bots.valory.Point;
import de.fh.pacmanVS.enums.VSPacmanAction;

import java.util.LinkedList;
import java.util.List;

/**
 * Tasks that can be joined into a chain and execute in sequence.
 */
public class ChainedTask extends Task {

    /**
     * The list passed to the constructor is stored as is, so add also appends to the caller's
     * list.
     */
    private List<Task> allTasks;
    private List<Task> activeTasks;

    public ChainedTask(int priority, List<Task> tasks, int timeLimit) {
        super(priority, timeLimit);
        allTasks = tasks;
        activeTasks = new LinkedList<>(tasks);
    }

    public ChainedTask(int priority, List<Task> tasks) {
        this(priority, tasks, 1000000);
    }

    public ChainedTask(int priority, int timeLimit) {
        this(priority, new LinkedList<>(), timeLimit);
    }

    public ChainedTask(int priority) {
        this(priority, new LinkedList<>(), 1000000);
    }

    public void add(Task task) {
        allTasks.add(task);
        activeTasks.add(task);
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
        // Pruned subtasks are re-initialised too, at the same location, before the active set is
        // rebuilt from allTasks.
        for (Task task : allTasks) {
            task.init(loc);
        }
        activeTasks = new LinkedList<>(allTasks);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public VSPacmanAction nextAction(Point curLoc) {
        VSPacmanAction chosenAction = null;
        // A subtask returning null is skipped for this step but not removed; if the first of two
        // active tasks yields null, the second's action is returned.
        for (Task task : activeTasks) {
            chosenAction = task.nextAction(curLoc);
            if (chosenAction != null) return chosenAction;
        }
        return null;
    }

    /**
     * Delete tasks that are finished.
     */
    private void update() {
        List<Task> toRemove = new LinkedList<>();
        for (Task task : activeTasks) {
            if (!task.canContinue()) {
                toRemove.add(task);
            }
        }
        // Removal happens after the loop because removing while iterating a LinkedList with
        // for-each throws ConcurrentModificationException.
        activeTasks.removeAll(toRemove);
    }

    /**
     * Update and check if task is done.
     */
    @Override
    public boolean isDone() {
        update();
        // A chain built with no tasks counts as done at once.
        if (activeTasks.size() == 0) return true;
        else return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int timeToCompletion() {
        int sum = 0;
        for (Task task : activeTasks) {
            sum += task.timeToCompletion();
        }
        return sum;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        return "ChainedTask(" + priority + ") with " + activeTasks.size() + " activeTasks";
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String summary(int nestingDepth) {
        StringBuilder indent = new StringBuilder();
        // The loop runs nestingDepth + 1 times, so depth 0 gives one tab.
        for (int i = 0; i <= nestingDepth; i++) indent.append("\t");
        StringBuilder s = new StringBuilder("ChainedTask(" + priority + ") with " + activeTasks.size() + " activeTasks:");
        for (Task task : allTasks) {
            boolean active = activeTasks.contains(task);
            s.append("\n").append(indent);
            // Active subtasks get an asterisk, inactive ones a space so lines stay aligned.
            if (active) s.append("*");
            else s.append(" ");
            s.append(task.summary(nestingDepth + 1));
        }
        return s.toString();
    }
}
