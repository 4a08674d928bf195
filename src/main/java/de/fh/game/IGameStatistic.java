/*
 * Summary over several round results that can print itself.
 */
package de.fh.game;

public interface IGameStatistic
{
	void print();
}
