package de.fh.game.GUI;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;

/**
 * Modal window showing a message with an OK button.
 */
public class MessageView extends ModalStage {

	private MessageView(Stage owner, String title, String message) {
		super(owner);
		setTitle(title);
		setResizable(false);

		Button ok = new Button("OK");
		ok.setOnAction(ae -> close());

		VBox vb = new VBox(20, new Label(message), ok);
		vb.setAlignment(Pos.CENTER);
		vb.setPadding(new Insets(20));
		setScene(new Scene(vb));
	}

	public static MessageView create(Stage owner, String title, String message) {
		return new MessageView(owner, title, message);
	}

	/**
	 * Shows the message and waits until it is closed.
	 */
	public void showView() {
		showAndWait();
	}
}
