package de.fh.game.gridBased;

import de.fh.game.IActionEffect;
import de.fh.game.IParticipant;

import java.io.Serializable;

import javafx.stage.PopupWindow;

/**
 * Grid base entity representation.
 * 
 */
public abstract class GridEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	/** The four (cardinal) directions entities can face. */
	public enum Direction {
		NORTH, EAST, SOUTH, WEST
	}

	private static int gridEntityCount = 0;
	private final int ID;

	protected String name;
	protected boolean dead;

	protected GridBasedLevel level;
	protected int x, y;
	protected Direction dir;

	protected IParticipant participant;

	/**
	 * Create a new GridEntity.
	 * 
	 * @param name displayed name of the entity.
	 * @param x    the x coordinate
	 * @param y    the y coordinate
	 * @param dir  {@link Direction}, where this entity faces
	 * @param l    the level
	 */
	public GridEntity(String name, int x, int y, Direction dir, GridBasedLevel l) {
		this.name = name;
		this.x = x;
		this.y = y;
		this.dir = dir;
		this.level = l;
		ID = gridEntityCount;
		gridEntityCount++;
	}

	/**
	 * Evaluate the right-click menu for this entity.
	 * 
	 * @param isEditMode if this is a PlayMode-menu or an EditMode-menu
	 * @return context menu as {@link PopupWindow}
	 */
	public abstract PopupWindow getContextMenu(boolean isEditMode);

	/**
	 * 
	 * @return this GridEntity's Acronym
	 */
	public abstract String getAcronym();

	/**
	 * Move one tile into the faced {@link Direction}.
	 * 
	 * @return The IActionEffect of stepping into the new tile
	 */
	public abstract IActionEffect goForward();

	/**
	 * Checks whether this GridEntity can walk on that Tile
	 * 
	 * @param t the desired Tile
	 * @return true if the target Tile is a viable step
	 */
	public abstract boolean canPass(Tile t);

	/**
	 * Turns this entity 90° to the left
	 */
	public void turnLeft() {
		dir = (dir == Direction.NORTH) ? Direction.WEST
				: ((dir == Direction.WEST) ? Direction.SOUTH : ((dir == Direction.SOUTH) ? Direction.EAST : Direction.NORTH));
	}

	/**
	 * Turns this entity 90° to the right
	 */
	public void turnRight() {
		dir = (dir == Direction.NORTH) ? Direction.EAST
				: ((dir == Direction.EAST) ? Direction.SOUTH : ((dir == Direction.SOUTH) ? Direction.WEST : Direction.NORTH));
	}

	/**
	 * @return true, if this GridEntity is dead
	 */
	public final boolean isDead() {
		return dead;
	}

	/**
	 * Marks this entity as dead and removes it from the level's entities.
	 */
	public void die() {
		dead = true;
		level.getEntities().remove(this);
	}

	/**
	 * Returns this GridEntity's representation ImageName
	 * 
	 * @return the image's name
	 */
	public String getImageName() {
		return (dir == null) ? name : (name + "_" + dir);
	}

	/**
	 * 
	 * @return the level where this entity is
	 */
	public final GridBasedLevel getLevel() {
		return level;
	}

	/**
	 * 
	 * @param l the new level
	 */
	public final void setLevel(GridBasedLevel l) {
		this.level = l;
	}

	/**
	 * 
	 * @return this entity's ID
	 */
	public final int getID() {
		return ID;
	}

	/**
	 * 
	 * @param d the direction this entity should face.
	 */
	public final void setDir(Direction d) {
		this.dir = d;
	}

	/**
	 * 
	 * @return the direction this entity faces.
	 */
	public final Direction getDir() {
		return dir;
	}

	/**
	 * Sets the x position of this entity
	 * 
	 * @param x the x coordinate
	 */
	public final void setX(int x) {
		this.x = x;
	}

	/**
	 * Sets the y position of this entity
	 * 
	 * @param y the y coordinate
	 */
	public final void setY(int y) {
		this.y = y;
	}

	/**
	 * Sets this entity's position, same as in the Tile
	 * 
	 * @param x the x coordinate
	 * @param y the y coordinate
	 */
	public final void setXY(int x, int y) {
		this.x = x;
		this.y = y;
	}

	/**
	 * @return the x position of this entity
	 */
	public final int getX() {
		return x;
	}

	/**
	 * @return the y position of this entity
	 */
	public final int getY() {
		return y;
	}

	/**
	 * 
	 * @return the participant this GridEntity belongs to
	 */
	public IParticipant getParticipant() {
		return participant;
	}

	/**
	 * 
	 * @param participant the participant this Entity belongs to
	 */
	public void setParticipant(IParticipant participant) {
		this.participant = participant;
	}

	/**
	 * @return A simple String representation for this GridEntity
	 */
	@Override
	public String toString() {
		return name + " x: " + x + " y: " + y;
	}
}
