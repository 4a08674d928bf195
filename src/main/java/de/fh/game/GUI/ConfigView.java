/*
 * Shows a modal configuration dialog for a ServerConfig: a fixed Server tab followed by tabs that
 * subclasses supply. showView builds every control from the current config values and then blocks
 * in showAndWait until the dialog closes. OK copies the control values into the config, runs the
 * subclass apply hook, writes server.cfg and closes. Default resets the config and refreshes the
 * controls, and Cancel only closes. The random seed field works differently: each edit writes
 * Constants directly, whatever button is pressed afterwards.
 */
package de.fh.game.GUI;

import de.fh.Constants;
import de.fh.networking.ServerConfig;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Random;

import javafx.beans.value.ObservableValue;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.Slider;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.GridPane;
import javafx.stage.Stage;

public abstract class ConfigView extends ModalStage {

    protected Stage primaryStage;

    private ServerConfig config;

    /**
     * These controls stay null until showView builds the Server tab, so applyChanges and
     * restoreDefaultServerConfig depend on showView having run first.
     */
    private Slider maxNrOfPlayersSlider;
    private TextField serverPortTF;
    private CheckBox runWithLocalAgentCB;
    private TextField localAgentClassTF;
    private CheckBox allowEventsCB;

    public ConfigView(Stage primaryStage, ServerConfig config) {
        super(primaryStage);
        this.primaryStage = primaryStage;
        this.config = config;
    }

    /**
     * Being final fixes the tab order: the Server tab is always added before the tabs from
     * createGameConfigTabs.
     */
    public final void showView() {
        setResizable(false);
        setTitle("Konfiguration");

        BorderPane bp = new BorderPane();
        TabPane tabPane = new TabPane();
        tabPane.setTabClosingPolicy(TabPane.TabClosingPolicy.UNAVAILABLE);
        tabPane.getStyleClass().add("floating");

        tabPane.getTabs().add(createTab_Server());
        tabPane.getTabs().addAll(createGameConfigTabs());

        FlowPane fp = new FlowPane();
        fp.setAlignment(Pos.CENTER);
        fp.setPadding(new Insets(20));
        fp.setHgap(20);

        Button ok = new Button("OK");
        ok.setOnAction(ae -> applyChanges());

        Button cancel = new Button("Abbrechen");
        cancel.setOnAction(ae -> cancel());

        Button defaultSettings = new Button("Default");
        defaultSettings.setOnAction(ae -> restoreDefaultServerConfig());

        fp.getChildren().addAll(ok, cancel, defaultSettings);

        bp.setCenter(tabPane);
        bp.setBottom(fp);

        bp.setOnKeyPressed((KeyEvent ke) -> GUIUtil.fireButtonsOnEnter(ke, bp));

        Scene scene = new Scene(bp);
        setScene(scene);
        showAndWait();
    }

    private Tab createTab_Server() {
        GridPane gp = new GridPane();
        gp.setAlignment(Pos.CENTER);
        gp.setPadding(new Insets(10));
        gp.setHgap(5);
        gp.setVgap(10);

        int row = 0;
        Label maxNrOfPlayersL = new Label("Anzahl Spieler:");
        // The range is 1 to 6 players; snapping to unit ticks keeps the value whole, which the int
        // cast in applyChanges relies on.
        maxNrOfPlayersSlider = new Slider(1, 6, 1);
        maxNrOfPlayersSlider.setShowTickMarks(true);
        maxNrOfPlayersSlider.setShowTickLabels(true);
        maxNrOfPlayersSlider.setMajorTickUnit(1f);
        maxNrOfPlayersSlider.setSnapToTicks(true);
        maxNrOfPlayersSlider.setMinorTickCount(0);
        maxNrOfPlayersSlider.setValue(config.getMaxNrOfPlayers());
        gp.addRow(row++, maxNrOfPlayersL, maxNrOfPlayersSlider);

        Label labelServerPort = new Label("Port des Servers:");
        serverPortTF = new TextField("" + config.getPort());
        gp.addRow(row++, labelServerPort, serverPortTF);

        Label randomSeedL = new Label("Random Number Generator Seed(0 für zufälligen Seed)");
        TextField randomSeedTF = new TextField("" + Constants.randomSeed);
        // This applies on every keystroke, not on OK, so typing "42" first seeds with 4 and then
        // with 42. Empty text is skipped, so clearing the field keeps the last seed.
        randomSeedTF.textProperty().addListener((ObservableValue<? extends String> observable, String oldValue, String newValue) -> {
            if (!newValue.isEmpty()) {
                try {
                    Constants.randomSeed = Long.valueOf(newValue);
                    // a seed of 0 means an unseeded generator
                    if (Constants.randomSeed == 0) {
                        Constants.random = new Random();
                    } else {
                        // Any other value reseeds the existing generator in place instead of
                        // creating a new one.
                        Constants.random.setSeed(Constants.randomSeed);
                    }
                } catch (NumberFormatException e) {
                    MessageView.create(primaryStage, "Error", "Please enter only positive integer values.").showView();
                }
            }
        });
        gp.addRow(row++, randomSeedL, randomSeedTF);

        runWithLocalAgentCB = new CheckBox("Lokaler Agent");
        runWithLocalAgentCB.setSelected(config.isRunWithLocalAgent());
        gp.addRow(row++, runWithLocalAgentCB);
        
        Label localAgentClassL = new Label("Klasse des lokalen Agenten:");
        localAgentClassTF = new TextField(config.getLocalAgentClass());
        gp.addRow(row++, localAgentClassL, localAgentClassTF);
        
        allowEventsCB = new CheckBox("Events (Weihnachten etc. - Neustart nötig)");
        allowEventsCB.setSelected(config.isAllowEvents());
        gp.addRow(row++, allowEventsCB);
        
        Tab tab = new Tab("Server", gp);
        return tab;
    }

    protected abstract List<Tab> createGameConfigTabs();

    private void applyChanges() {
        try {
            int nrOfPlayers = (int) maxNrOfPlayersSlider.getValue();

            // Empty or non-numeric text throws NumberFormatException, and negative ports are
            // routed into the same handler. No config setter runs before this check, so a bad port
            // leaves the config unchanged.
            int serverPort = Integer.valueOf(serverPortTF.getText());
            if(serverPort < 0) {
                throw new NumberFormatException();
            }
            
            // Ports above the maximum are clamped rather than rejected, so 70000 becomes 65535.
            if(serverPort > 65535) {
                serverPort = 65535;
            }
            
            config.setMaxNrOfPlayers(nrOfPlayers);
            config.setPort(serverPort);

            config.setRunWithLocalAgent(runWithLocalAgentCB.isSelected());
            config.setLocalAgentClass(localAgentClassTF.getText());
            config.setAllowEvents(allowEventsCB.isSelected());

            // Subclass values are applied after the server fields. If the hook throws
            // NumberFormatException, the server fields are already set in memory, but nothing is
            // saved and the dialog stays open.
            applyGameConfigChanges();

            // createNewFile does nothing if the file already exists. When the write fails, the
            // error is shown, but the in-memory config keeps the new values and the dialog still
            // closes.
            try {
                File f = new File("server.cfg");
                f.createNewFile();
                config.storeToXML("server.cfg");
            } catch (IOException e) {
                MessageView.create(primaryStage, "Error", "Could not save server.cfg: " + e.getMessage()).showView();
            }
            close();
        } catch (NumberFormatException e) {
            MessageView.create(primaryStage, "Error", "Please enter only positive integer values.").showView();
        }
    }

    protected abstract void applyGameConfigChanges();

    private void restoreDefaultServerConfig() {
        // This changes the config object at once, so a later Cancel does not undo the reset,
        // though server.cfg is only rewritten by OK.
        config.restoreDefault();
        maxNrOfPlayersSlider.setValue(config.getMaxNrOfPlayers());
        serverPortTF.setText("" + config.getPort());
        runWithLocalAgentCB.setSelected(config.isRunWithLocalAgent());
        localAgentClassTF.setText(config.getLocalAgentClass());
        allowEventsCB.setSelected(config.isAllowEvents());

        restoreDefaultGameConfig();
    }

    protected abstract void restoreDefaultGameConfig();

    /**
     * Control edits are discarded, but seed changes and any Default reset already made remain in
     * effect.
     */
    private void cancel() {
        close();
    }
}
