package de.fh.game.gridBased;

/**
 * Root interface for tile types of GridBased Games. By default the image names
 * are derived from the type's name.
 *
 */
public interface ITileType {

	/**
	 * 
	 * @return Fitting Tooltip-Text to this type
	 */
	public String getTooltip();

	/** @return the icon's image name */
	public default String getIconImageName() {
		return this.toString().toLowerCase();
	}

	/** @return the tile's image name */
	public default String getTileImageName() {
		return this.toString().toLowerCase();
	}

	/**
	 * @return this Type's acronym
	 */
	public String getAcronym();

	/**
	 * @return a TileTool with this ITileType as default
	 */
	public TileTool getTileTool();
}
