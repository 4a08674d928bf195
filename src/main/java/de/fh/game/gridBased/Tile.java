package de.fh.game.gridBased;

import java.io.Serializable;

/**
 * GridBasedLevel tile representation.
 * 
 * 
 */
public class Tile implements Serializable {
	private static final long serialVersionUID = 1L;
	protected ITileType type;
	protected GridEntity entity;

	/**
	 * Create a tile of the given type
	 * 
	 * @param type given TileType
	 */
	public Tile(ITileType type) {
		setType(type);
	}

	/**
	 * @return the TileType of this tile
	 */
	public final ITileType getType() {
		return type;
	}

	/**
	 * Set a new TileType for this tile.
	 * 
	 * @param type new given TileType
	 */
	public final void setType(ITileType type) {
		if (type == null) {
			throw new IllegalArgumentException("A Tile's type can't be null");
		}
		this.type = type;
	}

	/**
	 * 
	 * @return the GridEntity of this tile or null if no GridEntity is existing
	 */
	public final GridEntity getEntity() {
		return entity;
	}

	/**
	 * Puts an entity on this tile.
	 * 
	 * @param entity the entity to place on this tile
	 */
	public final void setEntity(GridEntity entity) {
		this.entity = entity;
	}

	/**
	 * 
	 * @return The Name of the image rep. of this Tile
	 */
	public String getImageName() {
		if (entity != null)
			return entity.getImageName();
		return type.getTileImageName();
	}

	/**
	 * 
	 * @return A representational String of this Tile
	 */
	@Override
	public String toString() {
		return "Tile: type: " + type + " entity: " + entity;
	}
}
