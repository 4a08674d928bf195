package de.fh;

import javafx.application.Application;

public class Server_Main {

	/**
	 * Main method to start the GUI Server.
	 * 
	 * @param args
	 *            command line arguments passed on to the JavaFX application
	 */
	public static void main(String[] args) {
		Application.launch(Server_Application.class, args);
	}

}
