/*
 * Outcome of one round that can print itself.
 */
package de.fh.game;

public interface IGameResult
{
	void print();
}
