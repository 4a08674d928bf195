/*
 * Provides the PvP settings tab of the server configuration dialog, with text fields for the turn
 * limit and the per-turn time limit. The fields are created when the base view asks for its game
 * tabs and start out with the values of the shared game config. On apply, both fields are parsed
 * and checked before either value is written back, and the config is then saved to pvp.cfg.
 * Restoring defaults resets the config and copies the defaults back into the fields.
 */
package de.fh.pacmanVS.GUI;

import de.fh.game.GUI.ConfigView;
import de.fh.game.GUI.MessageView;
import de.fh.networking.ServerConfig;
import de.fh.pacmanVS.VSPacmanGameConfig;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.control.Tab;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;
import javafx.stage.Stage;

public class VSPacmanGameConfigView extends ConfigView {
    /**
     * The config object edited in place; the same instance is read when the tab is built and
     * written on apply or restore.
     */
    private VSPacmanGameConfig gameConfig;
    
    /**
     * Created only in setupTab_Information, so apply and restore rely on the tabs having been
     * built first.
     */
    private TextField maxTurnsTF;
    private TextField timelimitTF;
    
    
    public VSPacmanGameConfigView(Stage primaryStage, ServerConfig config, VSPacmanGameConfig gameConfig) {
        super(primaryStage, config);
        
        this.gameConfig = gameConfig;
    }
    
    @Override
    protected List<Tab> createGameConfigTabs() {
        return Arrays.asList(
                setupTab_Information());
    }
    
    private Tab setupTab_Information() {
        GridPane gp = new GridPane();
        gp.setAlignment(Pos.CENTER);
        gp.setPadding(new Insets(10));
        gp.setHgap(5);
        gp.setVgap(10);
        
        // Running row index; each addRow post-increments it, so the two settings land in rows 0
        // and 1.
        int ri = 0;
        
        // - maxTurns
        Label maxTurnsL = new Label("Zuglimit:");
        maxTurnsTF = new TextField("" + gameConfig.getMaxTurns());
        
        // - timelimit
        Label timelimitL = new Label("Zeitlimit (Millisekunden, pro Zug):");
        timelimitTF = new TextField("" + gameConfig.getTimelimit());
        
        gp.addRow(ri++, maxTurnsL, maxTurnsTF);
        gp.addRow(ri++, timelimitL, timelimitTF);
        
        Tab tab = new Tab("PvP", gp);
        return tab;
    }

    @Override
    protected void applyGameConfigChanges() {
        // Text that is not a whole number makes Integer.valueOf throw NumberFormatException, for
        // example "abc" or "".
        int maxTurns = Integer.valueOf(maxTurnsTF.getText());
        if (maxTurns <= 0)
            throw new NumberFormatException("Zuglimit muss größer als 0 sein");
        
        int timelimit = Integer.valueOf(timelimitTF.getText());
        if (timelimit <= 0)
            throw new NumberFormatException("Zeitlimit muss größer als 0 sein");
        
        
        // Config setzen
        gameConfig.setMaxTurns(maxTurns);
        gameConfig.setTimelimit(timelimit);
        try {
            // Datei anlegen, falls sie noch nicht existiert
            new File("pvp.cfg").createNewFile();
            
            // If writing fails, the in-memory config keeps the new values and the error is only
            // shown in a message window.
            gameConfig.storeToXML("pvp.cfg");
        }
        catch (IOException ex) {
            MessageView.create(primaryStage, "Error", "Could not save pvp.cfg: " + ex.getMessage()).showView();
        }
    }
    
    @Override
    protected void restoreDefaultGameConfig() {
        gameConfig.restoreDefault();
        
        // Refreshes the fields so that a later apply writes the defaults instead of the old text.
        maxTurnsTF.setText("" + gameConfig.getMaxTurns());
        timelimitTF.setText("" + gameConfig.getTimelimit());
    }
}
