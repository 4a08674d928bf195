/*
 * Holds one shared sample value for each of six kinds: boolean, integer, number, string, point and
 * plain object.
 */
package de.fh.pacmanVS.bots.valory;

public class Type {
	public  static final 	Boolean BOOLEAN = true;
	public  static final   Integer INTEGER = 0;
	public  static final    Double NUMBER = 0.0;
	public  static final    String STRING = "";
	public  static final     Point POINT = new Point(0, 0);
	public  static final    Object OBJECT = new Object();
}
