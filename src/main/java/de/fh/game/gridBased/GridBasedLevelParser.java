package de.fh.game.gridBased;

import de.fh.game.ILevelParser;
import de.fh.game.Level;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UncheckedIOException;

/**
 * LevelParser for GridBasedLevels. Requires Tiles textual Representation to be
 * the acronym of their Type.
 * 
 */
public abstract class GridBasedLevelParser implements ILevelParser {
	/**
	 * The level currently being saved or loaded
	 */
	protected GridBasedLevel level;

	/**
	 * FileWriter-based.
	 */
	@Override
	public void saveLevel(Level inputLevel, String path) {
		this.level = (GridBasedLevel) inputLevel;
		try (FileWriter fw = new FileWriter(new File(path))) {
			int w = level.getWidth();// x
			int h = level.getHeight();// y
			Tile[][] tiles = level.getTiles();
			// Header is version token, width and height; loadLevel uses the three-token count to
			// know that a name line follows.
			fw.write("V2.0" + " " + w + " " + h + "\n");
			fw.write(inputLevel.getName() + "\n");
			// One text line per row y; tiles is indexed [x][y], so x runs in the inner loop.
			for (int y = 0; y < h; y++) {
				for (int x = 0; x < w; x++) {
					writeTile(tiles[x][y], fw);
				}
				fw.write("\n");
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes a single Tile in the Level
	 * 
	 * @param tile the Tile to write
	 * @param fw   the stream to write to
	 * @throws IOException if an Exception occurs
	 */
	protected void writeTile(Tile tile, FileWriter fw) throws IOException {
		// An entity hides the tile type beneath it and is written as "acronym,dir", each token
		// followed by a separating space.
		if (tile.getEntity() != null) {
			GridEntity entity = tile.getEntity();
			fw.write(evalAcronym(entity) + "," + entity.getDir() + " ");
		} else {
			fw.write(tile.getType().getAcronym() + " ");
		}
	}

	/**
	 * Evaluates the Acronym of this GridEntity
	 * 
	 * @param entity the entity to be written
	 * @return the Acronym of this entity, with Bot-info if needed
	 */
	protected String evalAcronym(GridEntity entity) {
		// A bot controlling the entity supplies its acronym instead of the entity's own.
		IBot bot = level.getBotOf(entity);
		if (bot == null)
			return entity.getAcronym();
		else
			return bot.getAcronym();
	}

	/**
	 * Loads a Level of this Game and reconstructs it. Provides extendibility with
	 * placeType()
	 */
	@Override
	public GridBasedLevel loadLevel(String path) {
		level = null;
		try (BufferedReader br = new BufferedReader(new FileReader(new File(path)))) {
			String line = br.readLine();
			String[] splitline = line.split(" ");
			int w, h;
			// A two-token header "w h" has no version token and no name line.
			if (splitline.length == 3) {
				w = Integer.parseInt(splitline[1]);
				h = Integer.parseInt(splitline[2]);
			} else {
				w = Integer.parseInt(splitline[0]);
				h = Integer.parseInt(splitline[1]);
			}
			level = newLevel(w, h);
			// Only the three-token header is followed by a name line.
			if (splitline.length == 3) {
				String name = br.readLine();
				level.setName(name);
			}

			int y = 0;
			// Each remaining line is row y; split drops the empty token after the trailing space,
			// so x stops at the last tile.
			while ((line = br.readLine()) != null) {
				splitline = line.split(" ");
				int x = 0;
				while (x < splitline.length) {
					placeType(splitline[x], x, y);
					x++;
				}
				y++;
			}
		} catch (IOException e) {
			// Read failures reach the caller unchecked, whereas saveLevel only prints its write
			// failures.
			throw new UncheckedIOException(e);
		}
		return level;
	}

	/**
	 * The extendable part of loadLevel(), in which additional Types are read and
	 * added. This Information includes Tiles and GridEntities.
	 * 
	 * @param info the acronyms
	 * @param x    the x coordinate
	 * @param y    the y coordinate
	 */
	protected abstract void placeType(String info, int x, int y);

	/**
	 * Creates a new Level matching the loadLevel() method
	 * 
	 * @param width  the level's width
	 * @param height the level's height
	 * @return the newly created level-subclass
	 */
	protected abstract GridBasedLevel newLevel(int width, int height);

}
