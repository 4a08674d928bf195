/*
 * Parse error whose message is prefixed with line and character position.
 */
package de.fh.pacmanVS.bots.valory;

import java.io.IOException;

public class ParserException extends IOException {

	public ParserException(String msg, int line, int character) {
		super("ln:"+line+" "+"char:"+character+" - "+msg);
	}
}
