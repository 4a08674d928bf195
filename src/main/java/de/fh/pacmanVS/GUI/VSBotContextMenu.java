/*
 * Builds a popup for a bot on the board that shows its name and, depending on gameRunning, either
 * the pacman's dot and death counters or one toggle button per bot type for the level editor. Rows
 * go into the grid inherited from VSPContextMenu, and a button click applies a tile tool at the
 * pacman's position and then closes the popup.
 */
package de.fh.pacmanVS.GUI;

import de.fh.game.gridBased.TileTool;
import de.fh.pacmanVS.VSPacman;
import de.fh.pacmanVS.bots.VSBot;
import de.fh.pacmanVS.enums.VSPToolType;

import javafx.scene.control.Label;
import javafx.scene.control.Separator;
import javafx.scene.control.ToggleButton;

/**
 * Kontextmenü für einen VSBot.
 * Entweder statisch mit grundlegenden Infos über den Bot oder
 * mit Auswahlmöglichkeiten für den Bottyp.
 */
public class VSBotContextMenu extends VSPContextMenu {
    public VSBotContextMenu(VSPacman vsPacman, VSBot bot, boolean gameRunning) {
        // Row index for the grid; each addRow takes the next one, so a running game fills rows 0
        // to 4 and the editor fills rows 0 to 2 plus one row per bot type.
        int i = 0;
        
        // Spieler Info
        Label botL = new Label("Bot: " + bot.getName());
        rootGP.addRow(i++, botL);
        
        rootGP.addRow(i++, new Separator());
        
        if (gameRunning) {
            // für gestartetes Spiel
            Label carriedDotsL = new Label("Carried Dots: " + vsPacman.getCarriedDotsCount());
            rootGP.addRow(i++, carriedDotsL);
            
            Label eatenDotsL = new Label("Eaten Dots: " + vsPacman.getEatenDotsCount());
            rootGP.addRow(i++, eatenDotsL);
            
            Label deathsL = new Label("Deaths: " + vsPacman.getDeathCount());
            rootGP.addRow(i++, deathsL);
        }
        else {
            // für Level-Editor
            
            // Bot Typ festlegen
            Label newBotTypeL = new Label("New Type:");
            rootGP.addRow(i++, newBotTypeL);
            
            // für jeden BotTyp einen Button erstellen
            for (VSPToolType botType : VSPToolType.bots()) {
                // The button matching the participant's current bot type starts selected; the
                // buttons share no toggle group, so clicking one does not unselect the others.
                ToggleButton botTypeB = new ToggleButton(botType.getTooltip());
                
                // den aktuellen BotTyp vorauswählen
                if (((VSBot)vsPacman.getParticipant()).getBotType() == botType)
                    botTypeB.setSelected(true);
                
                botTypeB.setPrefWidth(120);
                botTypeB.setOnAction(event -> {
                    // Passes a TileTool for the chosen type to the level at the pacman's X and Y
                    // coordinates.
                    vsPacman.getLevel().useTool(new TileTool(botType),
                                                vsPacman.getX(),
                                                vsPacman.getY());
                    
                    // Kontextmenü schliessen
                    this.hide();
                });
                
                rootGP.addRow(i++, botTypeB);
            }
        }
    }
}
