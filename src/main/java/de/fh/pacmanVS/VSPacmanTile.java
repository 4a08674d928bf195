/*
 * Lets one tile override the image name its base Tile gives.
 */
package de.fh.pacmanVS;

import de.fh.game.gridBased.ITileType;
import de.fh.game.gridBased.Tile;

/** Tile wrapper class to adjust image paths */
public class VSPacmanTile extends Tile {
	private static final long serialVersionUID = 1L;

	private String imageName;

	public VSPacmanTile(ITileType type) {
		super(type);
	}

	@Override
	public String getImageName() {
		// Falls back to Tile's image name until one is set; setting null restores it.
		return (this.imageName != null ? this.imageName : super.getImageName());
	}

	public void setImageName(String imageName) {
		this.imageName = imageName;
	}
}
