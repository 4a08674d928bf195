/*
 * Builds a "Direction" submenu whose four radio items share one toggle group, so at most one can
 * be selected at a time. Choosing an item sets that direction on the given entity, and the
 * entity's current direction is preselected when the menu is built. The class is abstract and
 * offers only this static factory.
 */
package de.fh.game.gridBased.gui;

import de.fh.game.gridBased.GridEntity;
import de.fh.game.gridBased.GridEntity.Direction;

import javafx.scene.control.ContextMenu;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuItem;
import javafx.scene.control.RadioMenuItem;
import javafx.scene.control.Toggle;
import javafx.scene.control.ToggleGroup;

public abstract class EntityContextMenu extends ContextMenu {
	
	
	/**
	 * Creates a MenuItem with submenu, which lists all 4 direction and displays the current direction 
	 * @param entity The gameEntity
	 * @return The created MenuItem ("Direction")
	 */
	public static MenuItem createDirectionMenu(GridEntity entity) {
		
		Menu dirMenu = new Menu("Direction");
		
		ToggleGroup  dirToggleGroup = new ToggleGroup();
		RadioMenuItem north = new RadioMenuItem("North");
		north.setToggleGroup(dirToggleGroup);
		// Each handler captures the entity, so the menu stays bound to the entity it was built
		// for.
		north.setOnAction(event -> entity.setDir(Direction.NORTH));
		RadioMenuItem east = new RadioMenuItem("East");
		east.setToggleGroup(dirToggleGroup);
		east.setOnAction(event -> entity.setDir(Direction.EAST));
		RadioMenuItem south = new RadioMenuItem("South");
		south.setToggleGroup(dirToggleGroup);
		south.setOnAction(event -> entity.setDir(Direction.SOUTH));
		RadioMenuItem west = new RadioMenuItem("West");
		west.setToggleGroup(dirToggleGroup);
		west.setOnAction(event -> entity.setDir(Direction.WEST));
		
		//select active dir toggle
		dirToggleGroup.selectToggle(entity.getDir() == Direction.NORTH ? 
										(Toggle) north : entity.getDir() == Direction.EAST ?
												(Toggle) east : entity.getDir() == Direction.SOUTH ? 
														(Toggle) south : (Toggle) west);
		
		// The order of the items here is the order the menu shows them in.
		dirMenu.getItems().addAll(north, east, south, west);
		return dirMenu;
	}
}
