/*
 * Wraps one task-driven player. Each turn it refreshes its Senses from the percept, initialises
 * the task with the current position on turn zero, then asks the task for a move while it can
 * continue, otherwise waiting. setTask must be called before the first nextAction, since
 * nextAction uses the task without a null check.
 */
package de.fh.pacmanVS.bots.valory;

import de.fh.pacmanVS.VSPacmanPercept;
import de.fh.pacmanVS.bots.valory.tasks.Task;
import de.fh.pacmanVS.enums.VSPacmanAction;

public class Bot {

	public final Senses senses;
	public final String name;
	private Task task;
	
	public Bot(String name) {
		this.name = name;
		this.senses = new Senses();
	}
	
	public void setTask(Task task) {
		this.task = task;
	}
	
	public VSPacmanAction nextAction(VSPacmanPercept percept) {
		senses.update(percept);
		
		// The turn counter is static and was just set by update, so it reflects this percept's
		// elapsed turns.
		if(Senses.getTime()==0) {
			task.init(senses.getPosition());
		}
		if(VSBot_Valory.DEBUG) System.out.println(Senses.getTime()+": "+this);
		
		VSPacmanAction action;

		if(task.canContinue()) {
			action = task.nextAction(new Point(percept.getPosition()));
		}
		else {
			if(VSBot_Valory.DEBUG) System.out.println("Bot \""+name+"\" has completed all it's tasks");
			action = VSPacmanAction.WAIT;
		}
		
		if(VSBot_Valory.DEBUG) System.out.println("=> "+action+"\n");
		
		return action;
	}

	@Override
	public String toString() {
		if(task==null) return "Bot(\""+name+"\") - Team "+senses.getTeam()+" in construction";
		return "Bot(\""+name+"\") - Team "+senses.getTeam()+" following "+task.summary(0);
	}
}
