/*
 * Moves a bot each turn by drawing one of four directions or no move at random. Draws that face a
 * wall are redrawn.
 */
package de.fh.pacmanVS.bots;

import de.fh.Constants;
import de.fh.game.gridBased.Tile;
import de.fh.pacmanVS.VSPacman;
import de.fh.pacmanVS.enums.VSPToolType;
import de.fh.pacmanVS.enums.VSPacmanTileType;

public class VSBot_Random extends VSBot{
	private static final long serialVersionUID = 1L;
	
	public VSBot_Random(VSPacman pacman, VSPToolType botType) {
		super(pacman, botType);
	}

	@Override
	public void act() {
		int action = selectRandomAction();
		// A result of 4 matches no case, so the entity stays put this turn.
		switch (action) {
		case 0: 
			entity.goNorth();
			break;
		case 1: 
			entity.goEast();
			break;
		case 2: 
			entity.goSouth();
			break;
		case 3: 
			entity.goWest();
			break;
		}
	}
	
	// 0..3 are north, east, south, west; 4 means no move
	private int selectRandomAction() {
		int x = entity.getX();
		int y = entity.getY();
		// The tiles are indexed [x][y], with north at y - 1 and east at x + 1.
		Tile[][] tiles =  entity.getLevel().getTiles();
		// Each draw is uniform over 0..4. A draw of 4 matches no case below and is redrawn like a
		// wall hit, so 4 comes back only through the return after the loop.
		int r = Constants.random.nextInt(5);
		for(int limit = 30; limit>0; limit--) {
			switch (r) {
			case 0:
				if(tiles[x][y - 1].getType()!=VSPacmanTileType.WALL) return r;
				break;
			case 1:
				if(tiles[x + 1][y].getType()!=VSPacmanTileType.WALL) return r;
				break;
			case 2:
				if(tiles[x][y + 1].getType()!=VSPacmanTileType.WALL) return r;
				break;
			case 3:
				if(tiles[x - 1][y].getType()!=VSPacmanTileType.WALL) return r;
			}	
			r = Constants.random.nextInt(5);
		}
		// After 30 rejected draws, the draw made after the last check is returned without a wall
		// check.
		return r;
	}
}
