/*
 * Provides the shared popup base: a white grid with padding, two-pixel row gaps and a four-pixel
 * dark border becomes the scene root, and the popup hides as soon as the mouse leaves its scene.
 */
package de.fh.pacmanVS.GUI;

import javafx.geometry.Insets;
import javafx.scene.control.PopupControl;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.layout.Border;
import javafx.scene.layout.BorderStroke;
import javafx.scene.layout.BorderStrokeStyle;
import javafx.scene.layout.BorderWidths;
import javafx.scene.layout.GridPane;
import javafx.scene.paint.Color;

public class VSPContextMenu extends PopupControl {
    /**
     * Subclasses add their rows here; this constructor runs before theirs, so the grid is already
     * styled and installed as root when rows arrive.
     */
    protected GridPane rootGP = new GridPane();
    
    public VSPContextMenu() {
        rootGP.setPadding(new Insets(8));
        rootGP.setVgap(2);
        rootGP.setBackground(new Background(new BackgroundFill(Color.WHITE, null, null)));
        rootGP.setBorder(new Border(
                new BorderStroke(Color.DARKSLATEGREY,
                                 BorderStrokeStyle.SOLID,
                                 null,
                                 new BorderWidths(4))));
        
        this.getScene().setOnMouseExited(me -> this.hide());
        
        this.getScene().setRoot(rootGP);
    }
}
