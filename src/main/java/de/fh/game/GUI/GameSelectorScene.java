/*
 * Builds a start screen that lists one button for each Constants.GAME value, followed by a Quit
 * button that exits the application. Pressing a game button builds that game's scene class by
 * reflection, passing it the primary stage.
 */
package de.fh.game.GUI;

import de.fh.Constants;

import java.lang.reflect.InvocationTargetException;

import javafx.application.Platform;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;

public class GameSelectorScene extends Scene {

	public GameSelectorScene(Stage primaryStage) {
		super(new BorderPane());

		BorderPane rootBP = (BorderPane) getRoot();

		primaryStage.setTitle("New Game");
		VBox vb = new VBox();
		vb.setPrefWidth(300);
		vb.setAlignment(Pos.CENTER);
		vb.setPadding(new Insets(20));
		vb.setSpacing(20);

		Label label = new Label("Please select a game");
		vb.getChildren().add(label);

		for (Constants.GAME game : Constants.GAME.values()) {
			Button button = new Button(game.getName());
			button.setOnAction(ae -> {
				try {
					// Uses the constructor at index 0 of the public constructors and passes only
					// the stage, so that constructor must accept exactly one Stage argument. The
					// created object is not kept here, and a failure is only printed.
					game.getGameSceneClass().getConstructors()[0].newInstance(primaryStage);
				} catch (InstantiationException | IllegalAccessException | IllegalArgumentException
						| InvocationTargetException | SecurityException e) {
					e.printStackTrace();
				}
			});
			vb.getChildren().add(button);
		}

		Button quit = new Button("Quit");
		quit.setOnAction(ae -> Platform.exit());
		vb.getChildren().add(quit);

		rootBP.setCenter(vb);
		rootBP.setOnKeyPressed(ke -> GUIUtil.fireButtonsOnEnter(ke, rootBP));
	}

}
