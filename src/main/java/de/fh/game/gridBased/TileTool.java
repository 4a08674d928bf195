package de.fh.game.gridBased;

/**
 * TileTool wrapper class around an ITileType.
 * 
 */
public final class TileTool {

	private ITileType tileType;

	public TileTool(ITileType tileType) {
		this.tileType = tileType;
	}

	/**
	 * @return the inner Type
	 */
	@SuppressWarnings("unchecked")
	public <T extends ITileType> T getTileType() {
		return (T) tileType;
	}

	/**
	 * @return a representative String
	 */
	@Override
	public String toString() {
		return "TileTool [tileType=" + tileType + "]";
	}
}
