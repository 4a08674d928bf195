package de.fh.game.gridBased;

/**
 * Interface for Tooltypes.
 * 
 */
public interface IToolType extends ITileType {
	/**
	 * @return a base TileTool constructed with this IToolType
	 */
	@Override
	public default TileTool getTileTool() {
		return new TileTool(this);
	}
}
