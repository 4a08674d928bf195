/*
 * A stage owned by the given window that blocks input to that owner while shown.
 */
package de.fh.game.GUI;

import javafx.stage.Modality;
import javafx.stage.Stage;

public abstract class ModalStage extends Stage {

	public ModalStage(Stage primaryStage) {
		initOwner(primaryStage);
		initModality(Modality.WINDOW_MODAL);
	}

}
