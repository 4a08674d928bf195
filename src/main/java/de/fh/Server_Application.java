package de.fh;

import de.fh.pacmanVS.GUI.VSPacmanGameScene;

import java.util.List;

import javafx.application.Application;
import javafx.scene.Scene;
import javafx.stage.Stage;

/**
 * Main JavaFX application class of the Java GUI Server.<br>
 * This class initiates and displays the GUI.<br>
 * @see Server_Main
 */
public class Server_Application extends Application {

	private static Stage primaryStage;

	@Override
	public final void start(Stage primaryStage) {
		Server_Application.primaryStage = primaryStage;

		// get cmd arguments
		@SuppressWarnings("unused")
		List<String> params = getParameters().getRaw();

		primaryStage.setScene(new VSPacmanGameScene(primaryStage));
		primaryStage.show();
	}

	public static Scene getScene() {
		return primaryStage.getScene();
	}
}
