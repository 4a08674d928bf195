package de.fh.game.gridBased;

import de.fh.game.Level;

import java.util.ArrayList;

/**
 * Level subclass for Games with a grid based level. Provides functions for
 * placing entities, as well as some helpers.
 * 
 */
public abstract class GridBasedLevel extends Level {
	private static final long serialVersionUID = 1L;
	/**
	 * The Tiles of this level, organized by first column(x) then row(y). First
	 * Tile of first column aka {x=0, y=0} is in upper left corner.
	 */
	protected Tile[][] tiles;
	/**
	 * The entities of this level, all currently not on a tile have to be
	 * removed from here.
	 */
	protected ArrayList<GridEntity> entities = new ArrayList<>();
	/** The bots of this level */
	protected ArrayList<IBot> bots = new ArrayList<>();

	/**
	 * Creates a new Level with the given width and height.
	 * 
	 * @param width  This Level's tiles width
	 * @param height This Level's tiles height
	 */
	public GridBasedLevel(int width, int height) {
		tiles = new Tile[width][height];
	}

	/**
	 * Use the given tool in the Level. The Level decides what happens.
	 * 
	 * @param tool The TileTool to use
	 * @param x    The x position of the desired tile
	 * @param y    The y position of the desired tile
	 */
	public abstract void useTool(TileTool tool, int x, int y);

	/**
	 * Use the given TileTool in the selected mode.
	 * 
	 * @param selectedTool The TileTool to use
	 * @param mode         The TileToolMode this tool should Apply
	 * @param mirror       A manipulation for the reflective axes
	 * @param startX       x of pressed Position
	 * @param startY       y of pressed Position
	 * @param endX         x of dragged Position
	 * @param endY         y of dragged Position
	 */
	public final void useTool(TileTool selectedTool, TileToolMode mode, boolean[] mirror, int startX, int startY,
			int endX, int endY) {
		switch (mode) {
		case SINGLE:
			useTool(selectedTool, startX, startY);
			useToolMirrored(selectedTool, mirror, startX, startY);
			break;
		case MULTIPLE:
			if (startX > endX) {
				int temp = startX;
				startX = endX;
				endX = temp;
			}
			if (startY > endY) {
				int temp = startY;
				startY = endY;
				endY = temp;
			}
			for (int i = startX; i <= endX; i++) {
				for (int j = startY; j <= endY; j++) {
					useTool(selectedTool, i, j);
					useToolMirrored(selectedTool, mirror, i, j);
				}
			}
			break;
		default:
		}
	}

	private void useToolMirrored(TileTool selectedTool, boolean[] mirror, int x, int y) {
		if (mirror[2] && !(mirror[0] || mirror[1])) {
			useTool(selectedTool, mirrorCoordinate(x, true), mirrorCoordinate(y, false));
		} else if ((mirror[0] && mirror[1]) || (mirror[2] && (mirror[0] || mirror[1]))) {
			useTool(selectedTool, mirrorCoordinate(x, true), y);
			useTool(selectedTool, x, mirrorCoordinate(y, false));
			useTool(selectedTool, mirrorCoordinate(x, true), mirrorCoordinate(y, false));
		} else {
			if (mirror[0])
				useTool(selectedTool, mirrorCoordinate(x, true), y);
			if (mirror[1])
				useTool(selectedTool, x, mirrorCoordinate(y, false));
		}
	}

	private int mirrorCoordinate(int c, boolean x) {
		int m, k, w;
		if (x) {
			w = getWidth();
			if (w % 2 == 0) {
				m = w / 2;
				k = c < m ? w - c - 1 : m - (c % m) - 1;
			} else {
				k = w - c - 1;
			}
		} else {
			w = getHeight();
			if (w % 2 == 0) {
				m = w / 2;
				k = c < m ? w - c - 1 : m - (c % m) - 1;
			} else {
				k = w - c - 1;
			}
		}
		return k;
	}

	/**
	 * Places an Entity on the level. An Entity that already is in the desired
	 * position gets removed, together with its bots.
	 * 
	 * @param entity the Entity to place
	 * @param x      the x coordinate
	 * @param y      the y coordinate
	 */
	public void placeEntity(GridEntity entity, int x, int y) {
		if (tiles[x][y].getEntity() != null) {
			bots.removeIf(b -> {
				return b.getEntity().getX() == x && b.getEntity().getY() == y;
			});
			entities.remove(tiles[x][y].getEntity());
		}
		tiles[x][y].setEntity(entity);
		entities.add(entity);
		entity.setXY(x, y);
		entity.setLevel(this);
	}

	/**
	 * 
	 * @param x x coordinate of the Tile to place
	 * @param y y coordinate of the Tile to place
	 * @return whether the Tile is placeable
	 */
	protected abstract boolean placeable(int x, int y);

	/**
	 * 
	 * @param entity the GridEntity
	 * @return The IBot playing the GridEntity or null if no bot plays it
	 */
	public final IBot getBotOf(GridEntity entity) {
		for (IBot bot : bots) {
			if (bot.getEntity().equals(entity))
				return bot;
		}
		return null;
	}

	/**
	 * 
	 * @param x x coordinate of the wanted Entity
	 * @param y y coordinate of the wanted Entity
	 * @return The GridEntity in the specified position
	 */
	public final GridEntity getEntityAt(int x, int y) {
		GridEntity result = null;
		for (GridEntity e : entities) {
			if (e.getX() == x && e.getY() == y) {
				result = e;
				break;
			}
		}
		return result;
	}

	/**
	 * 
	 * @return the list of all Entities
	 */
	public final ArrayList<GridEntity> getEntities() {
		return entities;
	}

	public final Tile getTileAt(int x, int y) {
		return tiles[x][y];
	}

	/**
	 * 
	 * @return this Levels tiles array
	 */
	public final Tile[][] getTiles() {
		return tiles;
	}

	/**
	 * 
	 * @return This Level's width
	 */
	public final int getWidth() {
		return tiles.length;
	}

	/**
	 * 
	 * @return This Level's height
	 */
	public final int getHeight() {
		return tiles[0].length;
	}

	/**
	 * 
	 * @return this level's bots
	 */
	public final ArrayList<IBot> getBots() {
		return bots;
	}
}
