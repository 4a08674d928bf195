/*
 * Reads and writes VSPacman level files as space-separated tokens: a tile's type acronym, or, for
 * a tile holding a bot's entity, the tool acronym and the entity's direction joined by a comma.
 * placeType parses both token forms back, and newLevel supplies the VSPacmanLevel the base parser
 * fills.
 */
package de.fh.pacmanVS;

import de.fh.game.gridBased.GridBasedLevel;
import de.fh.game.gridBased.GridBasedLevelParser;
import de.fh.game.gridBased.GridEntity;
import de.fh.game.gridBased.Tile;
import de.fh.game.gridBased.TileTool;
import de.fh.pacmanVS.enums.VSPToolType;

import java.io.FileWriter;
import java.io.IOException;

public class VSPacmanLevelParser extends GridBasedLevelParser
{
    @Override
    protected void writeTile(Tile tile, FileWriter writer) throws IOException
    {
	if (tile.getEntity() != null && level.getBotOf(tile.getEntity()) != null)
	{
	    GridEntity entity = tile.getEntity();
	    String acronym = evalAcronym(entity);
	    writer.write(acronym + "," + entity.getDir() + " ");
	}
	else
	{
	    writer.write(tile.getType().getAcronym() + " ");
	}
    }

    @Override
    protected void placeType(String acronym, int x, int y)
    {
	// The cast holds because newLevel always creates a VSPacmanLevel.
	VSPacmanLevel vspl = (VSPacmanLevel) level;

	for (VSPToolType ptt : VSPToolType.values())
	{
	    if (ptt.getAcronym().equals(acronym))
	    {
		vspl.useTool(new TileTool(ptt), x, y);
		return;
	    }
	}

	// A token that is no plain acronym is taken to be the entity form, for example acronym,NORTH,
	// so it must contain a comma.
	String[] entityParam = acronym.split(",");

	for (VSPToolType ptt : VSPToolType.values())
	{
	    if (ptt.getAcronym().equals(entityParam[0]))
	    {
		vspl.useTool(new TileTool(ptt), x, y);
		break;
	    }
	}

	String dir = entityParam[1];
	// The literal text null, as written for an entity without a direction, becomes a null
	// direction; any other text must be a Direction constant name.
	level.getEntityAt(x, y).setDir(dir.equals("null") ? null : GridEntity.Direction.valueOf(dir));
    }

    @Override
    protected GridBasedLevel newLevel(int width, int height)
    {
	return new VSPacmanLevel(width, height);
    }
}
