/*
 * Builds and edits a grid level for a two-team Pacman game, whose left half (columns below
 * width/2) is blue and right half red. The constructor makes a walled border around a field of
 * dots. Edits go through useTool, which clears a tile and then either sets its new type or spawns
 * a VSPacman with a bot. It then redraws the wall graphics of that tile and its eight neighbours.
 * adjustWall turns the wall pattern around a tile into an image name, builds that image once from
 * four quadrant pieces and caches it; noMoreDots checks one team's half for dots.
 */
package de.fh.pacmanVS;

import de.fh.Constants;
import de.fh.dataManagement.ImageHandler;
import de.fh.dataManagement.ImageHandlerPreprocessor;
import de.fh.game.gridBased.GridBasedLevel;
import de.fh.game.gridBased.GridEntity;
import de.fh.game.gridBased.TileTool;
import de.fh.pacmanVS.enums.VSPToolType;
import de.fh.pacmanVS.enums.VSPacmanTileType;

import javafx.scene.image.Image;
import javafx.scene.image.WritableImage;

public class VSPacmanLevel extends GridBasedLevel
{

    private static final long serialVersionUID = 1L;

    /**
     * Every tile is first created EMPTY so adjustWall can read defined neighbours. The whole
     * border is typed WALL before any adjustWall call, because each wall's image depends on its
     * neighbours already being walls. Dots come last; adjustWall only looks for WALL, so they do
     * not change the images.
     */
    public VSPacmanLevel(int width, int height)
    {
	super(width, height);

	for (int x = 0; x < width; x++)
	{
	    for (int y = 0; y < height; y++)
	    {
		tiles[x][y] = new VSPacmanTile(VSPacmanTileType.EMPTY);
	    }
	}

	for (int x = 0; x < width; x++)
	{
	    tiles[x][0].setType(VSPacmanTileType.WALL);
	    tiles[x][height - 1].setType(VSPacmanTileType.WALL);
	}

	for (int y = 0; y < height; y++)
	{
	    tiles[0][y].setType(VSPacmanTileType.WALL);
	    tiles[width - 1][y].setType(VSPacmanTileType.WALL);
	}

	for (int x = 0; x < width; x++)
	{
	    adjustWall(x, 0);
	    adjustWall(x, height - 1);
	}

	for (int y = 0; y < height; y++)
	{
	    adjustWall(0, y);
	    adjustWall(width - 1, y);
	}

	for (int x = 1; x < width - 1; x++)
	{
	    for (int y = 1; y < height - 1; y++)
	    {
		tiles[x][y].setType(VSPacmanTileType.DOT);
	    }
	}
    }

    /**
     * Recomputes each wall's image name and rebuilds any merged image not yet cached, so loaded
     * walls can be drawn.
     */
    @Override
    public void onLoaded()
    {
	for (int x = 0; x < getWidth(); x++)
	{
	    for (int y = 0; y < getHeight(); y++)
	    {
		if (tiles[x][y].getType() == VSPacmanTileType.WALL)
		{
		    adjustWall(x, y);
		}
	    }
	}
    }

    @Override
    public void useTool(TileTool selectedTool, int x, int y)
    {
	// Border tiles are rejected, which keeps the outer wall from being edited.
	if (x > 0 && y > 0 && x < getWidth() - 1 && y < getHeight() - 1)
	{
	    useToolAt(selectedTool, x, y);
	}
    }

    public void useTool(TileTool selectedTool, int x, int y, boolean symmetrical)
    {
	if (x > 0 && y > 0 && x < getWidth() - 1 && y < getHeight() - 1)
	{
	    useToolAt(selectedTool, x, y);
	    // Only tile tools are mirrored, not pacman tools; otherX = width - x - 1, so with width
	    // 20, x = 3 mirrors to 16. On an odd width the middle column mirrors onto itself.
	    if (symmetrical && (selectedTool.getTileType() == VSPToolType.DOT || selectedTool.getTileType() == VSPToolType.WALL
		    || selectedTool.getTileType() == VSPToolType.EMPTY))
	    {
		int otherX = getWidth() - x - 1;
		useToolAt(selectedTool, otherX, y);
	    }
	}
    }

    private void useToolAt(TileTool selectedTool, int x, int y)
    {
	// The cast requires the tool's tile type to be a VSPToolType.
	VSPToolType type = (VSPToolType) selectedTool.getTileType();

	VSPacmanTile tile = (VSPacmanTile) tiles[x][y];

	// Any entity and bot on the tile are removed and the tile is reset to EMPTY, so the new tool
	// starts from a blank tile.
	entities.removeIf(e -> e.getX() == x && e.getY() == y);
	bots.removeIf(b -> b.getEntity().getX() == x && b.getEntity().getY() == y);

	tile.setEntity(null);
	tile.setImageName(null);
	tile.setType(VSPacmanTileType.EMPTY);

	switch (type)
	{
	case EMPTY:
	case DOT:
	    tile.setEntity(null);
	    tile.setType(getType(type));
	    break;
	case WALL:
	    tile.setEntity(null);
	    tile.setType(VSPacmanTileType.WALL);
	    adjustWall(x, y);
	    break;
	// Any other tool type places a VSPacman, adds it to entities and adds a bot from type.newBot;
	// init runs after the pacman is in the level.
	default:
	    VSPacman pacman = new VSPacman(x, y, this);
	    bots.add(type.newBot(pacman));
	    tile.setEntity(pacman);
	    entities.add(pacman);
	    pacman.init();
	    break;
	}

	// Neighbouring wall images depend on this tile, so each wall among the up to eight in-grid
	// neighbours is redrawn; the centre was handled above.
	for (int tx = x - 1; tx < x + 2; tx++)
	{
	    for (int ty = y - 1; ty < y + 2; ty++)
	    {
		if (!(tx <= -1 || ty <= -1 || tx >= tiles.length || ty >= tiles[0].length || (tx == x && ty == y)) && tiles[tx][ty] != null
			&& (tiles[tx][ty].getType() == VSPacmanTileType.WALL))
		{
		    adjustWall(tx, ty);
		}
	    }
	}
    }

    /**
     * Returns null for tool types that are not tiles; useToolAt calls it only for EMPTY and DOT.
     */
    private VSPacmanTileType getType(VSPToolType type)
    {
	switch (type)
	{
	case EMPTY:
	    return VSPacmanTileType.EMPTY;
	case WALL:
	    return VSPacmanTileType.WALL;
	case DOT:
	    return VSPacmanTileType.DOT;
	default:
	    return null;
	}
    }

    public void adjustWall(int x, int y)
    {
	VSPacmanTile tile = (VSPacmanTile) tiles[x][y];

	if (tile.getType() != VSPacmanTileType.WALL)
	{
	    return;
	}

	// Neighbours outside the grid count as not wall.
	boolean n = y - 1 > -1 && tiles[x][y - 1].getType() == VSPacmanTileType.WALL;
	boolean ne = (y - 1 > -1 && x + 1 < tiles.length) && tiles[x + 1][y - 1].getType() == VSPacmanTileType.WALL;
	boolean e = x + 1 < tiles.length && tiles[x + 1][y].getType() == VSPacmanTileType.WALL;
	boolean se = (x + 1 < tiles.length && y + 1 < tiles[0].length) && tiles[x + 1][y + 1].getType() == VSPacmanTileType.WALL;
	boolean s = y + 1 < tiles[0].length && tiles[x][y + 1].getType() == VSPacmanTileType.WALL;
	boolean sw = (y + 1 < tiles[0].length && x - 1 > -1) && tiles[x - 1][y + 1].getType() == VSPacmanTileType.WALL;
	boolean w = x - 1 > -1 && tiles[x - 1][y].getType() == VSPacmanTileType.WALL;
	boolean nw = (x - 1 > -1 && y - 1 > -1) && tiles[x - 1][y - 1].getType() == VSPacmanTileType.WALL;

	// The name lists the flags in order n, ne, e, se, s, sw, w, nw; a wall with walls only north
	// and south in the blue half gives "pacman_wall_blue tffftfff".
	String wallImageName = x < tiles.length / 2 ? "pacman_wall_blue" : "pacman_wall_red";
	String emptyWallPieceImageName = "empty";
	String imageName = wallImageName + " " + (n ? "t" : "f") + (ne ? "t" : "f") + (e ? "t" : "f") + (se ? "t" : "f") + (s ? "t" : "f")
		+ (sw ? "t" : "f") + (w ? "t" : "f") + (nw ? "t" : "f");

	tile.setImageName(imageName);

	// Each pattern's image is built only once and reused for later tiles with the same name.
	if (ImageHandler.hasImage(imageName))
	{
	    return;
	}

	int width = Constants.IMAGE_WIDTH;
	int height = Constants.IMAGE_HEIGHT;
	Image neImage = null;
	Image seImage = null;
	Image swImage = null;
	Image nwImage = null;

	// Each quadrant uses its two side neighbours and their diagonal: all three walls give the
	// empty piece, both sides without the diagonal give one piece, a single side gives another,
	// and no sides give a fourth.
	if (nw && n && w)
	{
	    nwImage = ImageHandlerPreprocessor.retrieveImage(emptyWallPieceImageName);
	}
	else if (n && w)
	{
	    nwImage = ImageHandlerPreprocessor.retrieveImage(wallImageName + 8);
	}
	else if (n)
	{
	    nwImage = ImageHandlerPreprocessor.retrieveImage(wallImageName + 2);
	}
	else if (w)
	{
	    nwImage = ImageHandlerPreprocessor.retrieveImage(wallImageName + 6);
	}
	else
	{
	    nwImage = ImageHandlerPreprocessor.retrieveImage(wallImageName + 0);
	}
	if (ne && n && e)
	{
	    neImage = ImageHandlerPreprocessor.retrieveImage(emptyWallPieceImageName);
	}
	else if (n && e)
	{
	    neImage = ImageHandlerPreprocessor.retrieveImage(wallImageName + 9);
	}
	else if (n)
	{
	    neImage = ImageHandlerPreprocessor.retrieveImage(wallImageName + 3);
	}
	else if (e)
	{
	    neImage = ImageHandlerPreprocessor.retrieveImage(wallImageName + 6);
	}
	else
	{
	    neImage = ImageHandlerPreprocessor.retrieveImage(wallImageName + 1);
	}
	if (sw && s && w)
	{
	    swImage = ImageHandlerPreprocessor.retrieveImage(emptyWallPieceImageName);
	}
	else if (s && w)
	{
	    swImage = ImageHandlerPreprocessor.retrieveImage(wallImageName + 10);
	}
	else if (s)
	{
	    swImage = ImageHandlerPreprocessor.retrieveImage(wallImageName + 2);
	}
	else if (w)
	{
	    swImage = ImageHandlerPreprocessor.retrieveImage(wallImageName + 7);
	}
	else
	{
	    swImage = ImageHandlerPreprocessor.retrieveImage(wallImageName + 4);
	}
	if (se && s && e)
	{
	    seImage = ImageHandlerPreprocessor.retrieveImage(emptyWallPieceImageName);
	}
	else if (s && e)
	{
	    seImage = ImageHandlerPreprocessor.retrieveImage(wallImageName + 11);
	}
	else if (s)
	{
	    seImage = ImageHandlerPreprocessor.retrieveImage(wallImageName + 3);
	}
	else if (e)
	{
	    seImage = ImageHandlerPreprocessor.retrieveImage(wallImageName + 7);
	}
	else
	{
	    seImage = ImageHandlerPreprocessor.retrieveImage(wallImageName + 5);
	}
	// The quadrants are drawn at offsets of half the image size. If any piece is missing, nothing
	// is stored, but the tile still holds the name.
	if (nwImage != null && seImage != null && swImage != null && neImage != null)
	{
	    Image img = ImageHandler.mergeImages(new WritableImage(width, height), neImage, width / 2, 0);
	    img = ImageHandler.mergeImages(img, seImage, width / 2, height / 2);
	    img = ImageHandler.mergeImages(img, swImage, 0, height / 2);
	    img = ImageHandler.mergeImages(img, nwImage, 0, 0);

	    ImageHandlerPreprocessor.storeImage(imageName, img);
	}
    }

    /**
     * Blue scans columns below width/2 and red scans the rest; with width 21, blue checks 0 to 9
     * and red 10 to 20. It returns false at the first dot found.
     */
    public boolean noMoreDots(boolean blueTeam)
    {
	int startX;
	int endX;
	if (blueTeam)
	{
	    startX = 0;
	    endX = tiles.length / 2;
	}
	else
	{
	    startX = tiles.length / 2;
	    endX = tiles.length;
	}
	for (int x = startX; x < endX; x++)
	{
	    for (int y = 0; y < tiles[0].length; y++)
	    {
		if (tiles[x][y].getType() == VSPacmanTileType.DOT)
		{
		    return false;
		}
	    }
	}

	return true;
    }

    @Override
    public void placeEntity(GridEntity entity, int x, int y)
    {
	super.placeEntity(entity, x, y);
	// Placing an entity turns its tile EMPTY, which removes any dot there.
	tiles[x][y].setType(VSPacmanTileType.EMPTY);
    }

    @Override
    protected boolean placeable(int x, int y)
    {
	// Only EMPTY or DOT tiles accept an entity.
	VSPacmanTileType type = (VSPacmanTileType) tiles[x][y].getType();
	if (type == VSPacmanTileType.EMPTY || type == VSPacmanTileType.DOT)
	{
	    return true;
	}
	return false;
    }

}
