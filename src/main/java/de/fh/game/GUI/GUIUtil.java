/*
 * Fires the focused button when Enter is pressed, either among the given buttons or by searching a
 * root's node tree depth-first.
 */
package de.fh.game.GUI;

import java.util.List;

import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBase;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;

public class GUIUtil {
    public static void fireButtonsOnEnter(KeyEvent ke, ButtonBase ... buttons){
             // The handler is invoked at once with ke rather than registered, so the check runs
             // synchronously.
             new EventHandler<KeyEvent>() {

                @Override
                public void handle(KeyEvent event) {
                    if(ke.getCode() == KeyCode.ENTER) {
                        for(ButtonBase buttonBase : buttons) {
                            if(buttonBase.isFocused()) {
                                buttonBase.fire();
                            }
                        }
                    }
                }
            }.handle(ke);
    }
    
    public static void fireButtonsOnEnter(KeyEvent ke, Parent root){
        if(ke.getCode() == KeyCode.ENTER) {
            // The root itself is never checked, only its descendants.
            fireButtonsOnEnter(root.getChildrenUnmodifiable());
        }
    }
    
    private static void fireButtonsOnEnter(List<Node> nodes){
        for(Node node : nodes) {
            if(node.isFocused()) {
                if(node instanceof Button){
                    ((Button)node).fire();
                }
                // Returns only from this level, so a focused non-Button stops this level without
                // firing, while the caller's loop continues to later siblings.
                return;
            } else if(node instanceof Parent) {
                fireButtonsOnEnter(((Parent)node).getChildrenUnmodifiable());
            }
        }
    }
}
