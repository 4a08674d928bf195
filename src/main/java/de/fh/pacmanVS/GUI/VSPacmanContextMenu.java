/*
 * Builds a popup for a player's pacman that shows the player's name and, only while a game runs,
 * the pacman's carried dots, eaten dots and deaths, each on its own row of the inherited grid.
 */
package de.fh.pacmanVS.GUI;

import de.fh.game.Player;
import de.fh.pacmanVS.VSPacman;

import javafx.scene.control.Label;
import javafx.scene.control.Separator;

/**
 * Kontextmenü für einen VSPacman.
 * Mit grundlegenden Infos über den Spieler.
 */
public class VSPacmanContextMenu extends VSPContextMenu {
    public VSPacmanContextMenu(VSPacman vsPacman, Player player, boolean gameRunning) {
        int i = 0;
        
        // Spieler Info
        Label playerL = new Label("Player: " + player.getName());
        rootGP.addRow(i++, playerL);
        
        rootGP.addRow(i++, new Separator());
        
        // In the level editor the popup holds just the name row and the separator, with no further
        // options offered for players.
        if (gameRunning) {
            // für gestartetes Spiel
            Label carriedDotsL = new Label("Carried Dots: " + vsPacman.getCarriedDotsCount());
            rootGP.addRow(i++, carriedDotsL);
            
            Label eatenDotsL = new Label("Eaten Dots: " + vsPacman.getEatenDotsCount());
            rootGP.addRow(i++, eatenDotsL);
            
            Label deathsL = new Label("Deaths: " + vsPacman.getDeathCount());
            rootGP.addRow(i++, deathsL);
        }
    }
}
