/*
 * A player-controlled or bot-controlled grid entity for a two-team game: the left half of the
 * level belongs to BLUE and the right half to RED, and an entity counts as a ghost on its own half
 * and as a pacman on the opponent's half. perceive() scans the tile grid into a percept split into
 * own and opponent halves. act() charges a point and a turn, then maps each move to turns plus
 * goForward(). goForward() resolves walls, teammates and ghost or pacman collisions, picks up
 * opponent dots and banks them back home. init() must run first, since team and spawn come from
 * it.
 */
package de.fh.pacmanVS;

import de.fh.Constants;
import de.fh.Server_Application;
import de.fh.game.IControllableEntity;
import de.fh.game.IParticipant;
import de.fh.game.Player;
import de.fh.game.gridBased.GridBasedLevel;
import de.fh.game.gridBased.GridEntity;
import de.fh.game.gridBased.IBot;
import de.fh.game.gridBased.Tile;
import de.fh.pacmanVS.GUI.VSBotContextMenu;
import de.fh.pacmanVS.GUI.VSPacmanContextMenu;
import de.fh.pacmanVS.GUI.VSPacmanGameScene;
import de.fh.pacmanVS.bots.VSBot;
import de.fh.pacmanVS.enums.Team;
import de.fh.pacmanVS.enums.VSPacmanAction;
import de.fh.pacmanVS.enums.VSPacmanActionEffect;
import de.fh.pacmanVS.enums.VSPacmanTileType;
import de.fh.util.Util;
import de.fh.util.Vector2;

import java.util.LinkedList;
import java.util.List;

import javafx.stage.PopupWindow;

public class VSPacman extends GridEntity implements IControllableEntity<VSPacmanPercept, VSPacmanActionEffect, VSPacmanAction> {

	private static final long serialVersionUID = 1L;
	private int score;
	private int turns;
	/**
	 * Starts as an empty percept so getPercept() has a value before the first perceive().
	 */
	private InternalVSPacmanPercept lastPercept = new InternalVSPacmanPercept();
	private VSPacmanActionEffect actionEffect;
	private Team team;
	private Vector2 spawn;
	/**
	 * Opponent dots picked up but not yet brought home; their tiles were set to EMPTY, and
	 * returnEatenDots() turns them back into DOT.
	 */
	private List<Vector2> carriedDots = new LinkedList<Vector2>();
	private int deathCount;
	/**
	 * Set by die() and only reset through setHasDied().
	 */
	private boolean hasDied;
	/**
	 * Counts dots banked by reaching the own half, not dots picked up.
	 */
	private int eatenDotsCount;
	private int eatenPacmanCount;

	public VSPacman(int x, int y, GridBasedLevel level) {
		super("ghostVS", x, y, null, level);
	}

	/**
	 * Team and facing come from the column, e.g. width 20: x=3 gives BLUE facing EAST, x=16 gives
	 * RED facing WEST.
	 */
	public void init() {
		spawn = new Vector2(x, y);
		dir = x > level.getWidth() / 2 ? Direction.WEST : Direction.EAST;
		if(x < level.getWidth() / 2) {
			this.team = Team.BLUE;
		}
		else {
			this.team = Team.RED;
		}
		updateSprite();
		
	}
	
	@Override
	public VSPacmanPercept perceive() {
		VSPacmanLevel level = (VSPacmanLevel) this.level;
		Tile[][] tiles = level.getTiles();
		// Tiles are indexed [x][y], so the first dimension is the width and each half gets width/2
		// columns.
		VSPacmanTileType[][] leftHalf = new VSPacmanTileType[tiles.length/2][tiles[0].length];
		VSPacmanTileType[][] rightHalf = new VSPacmanTileType[tiles.length/2][tiles[0].length];
		VSPacmanTileType[][] totalLevel = new VSPacmanTileType[tiles.length][tiles[0].length];
		List<Vector2> blueDots = new LinkedList<Vector2>();
		List<Vector2> redDots = new LinkedList<Vector2>();
		List<Vector2> bluePacmans = new LinkedList<Vector2>();
		List<Vector2> redPacmans = new LinkedList<Vector2>();
		// Each pass scans column x of the left half and the matching column of the right half;
		// left-half dots fill blueDots, right-half dots fill redDots.
		for(int x = 0; x < level.getWidth()/2; x++) {
			for(int y = 0; y < level.getHeight(); y++) {
				perceiveTile(x, y, tiles, bluePacmans, redPacmans, totalLevel, blueDots, leftHalf);
				perceiveTile(x + level.getWidth()/2, y, tiles, bluePacmans, redPacmans, totalLevel, redDots, rightHalf);
			}
		}	
		InternalVSPacmanPercept percept = new InternalVSPacmanPercept();
		percept.setPosition(new Vector2(x, y));
		percept.setElapsedTurns(turns);
		if(team == Team.BLUE) {
			// Same side test as isGhost().
			percept.setGhost(x < level.getWidth()/2);
			percept.setOwnHalf(leftHalf);
			percept.setOpponentHalf(rightHalf);
			percept.setTeammates(bluePacmans);
			percept.setOpponents(redPacmans);
			percept.setRemainingOwnDots(blueDots);
			percept.setRemainingOpponentDots(redDots);
		}
		else {
			percept.setGhost(x >= level.getWidth()/2);
			percept.setOwnHalf(rightHalf);
			percept.setOpponentHalf(leftHalf);
			percept.setTeammates(redPacmans);
			percept.setOpponents(bluePacmans);
			percept.setRemainingOwnDots(redDots);
			percept.setRemainingOpponentDots(blueDots);
		}
		percept.setTotalLevel(totalLevel);
		// The percept gets its own list, so later pickups do not change it.
		percept.setCarriedDots(new LinkedList<Vector2>(carriedDots));
		lastPercept = percept;
		return new VSPacmanPercept(percept);
	}

	private void perceiveTile(int x, int y, Tile[][] tiles,
			List<Vector2> bluePacmans, List<Vector2> redPacmans, VSPacmanTileType[][] totalLevel, List<Vector2> dots, VSPacmanTileType[][] ownHalf) {
		Tile tile = tiles[x][y];
		if(tile.getType() == VSPacmanTileType.DOT) {
			dots.add(new Vector2(x, y));
		}
		// Every entity, this one included, is drawn into totalLevel, but only the others go into
		// the team lists.
		if (tile.getEntity() instanceof VSPacman) {
			VSPacman vsp = (VSPacman) tile.getEntity();
			if(tile.getEntity() != this) {
				if(vsp.getTeam() == Team.BLUE) {
					bluePacmans.add(new Vector2(x, y));
				}
				else {
					redPacmans.add(new Vector2(x, y));
				}
			}
			// A ghost on a dot keeps the dot visible as GHOST_AND_DOT, while a pacman is shown as
			// PACMAN alone.
			if(vsp.isGhost()) {
				totalLevel[x][y] = tile.getType() == VSPacmanTileType.DOT ? VSPacmanTileType.GHOST_AND_DOT : VSPacmanTileType.GHOST;
			}
			else {
				totalLevel[x][y] = VSPacmanTileType.PACMAN;
			}
		}
		else {
			totalLevel[x][y] = (VSPacmanTileType) tile.getType();
		}
		
		// Converts the global column to a column within the half, e.g. width 20, x=13 lands in
		// column 3.
		ownHalf[x < level.getWidth()/2 ? x : x - level.getWidth()/2][y] = totalLevel[x][y];	
	}

	@Override
	public VSPacmanActionEffect act(VSPacmanAction action) {
		// Every call costs one score point and one turn, WAIT and null included; nothing in this
		// class raises the score.
		score--;
		turns++;
		// A missing action, e.g. after a timeout, is logged and handled as WAIT.
		if(action == null) {
			System.err.println(new StringBuilder("The Pacman at ").append(x).append(" ").append(y).append(" took longer than ").append(VSPacmanGameConfig.getInstance().getTimelimit()).append(" for his action or received the action null and therefore waits this turn.\n")
					.append("Please make sure your agent acts faster and doesn't return null from his action-method.").toString());
			action = VSPacmanAction.WAIT;
		}
		switch (action) {
		case GO_NORTH:
			actionEffect = goNorth();
			break;
		case GO_WEST:
			actionEffect = goWest();
			break;
		case GO_EAST:
			actionEffect = goEast();
			break;
		case GO_SOUTH:
			actionEffect = goSouth();
			break;
		case QUIT_GAME:
			actionEffect = VSPacmanActionEffect.GAME_OVER;
			break;
		case WAIT:
			actionEffect = VSPacmanActionEffect.MOVEMENT_SUCCESSFUL;
			break;
		}
		// The side may have changed with the move, so the sprite is refreshed.
		updateSprite();
		return actionEffect;
	}
	
	public void updateSprite() {
		// The sprite follows the side: BLUE shows ghost_blue on the left and pacman_blue on the
		// right; bot participants get a _bot suffix.
		if(x < level.getWidth() / 2) {
			if(team.equals(Team.BLUE)) {
				name = "ghost_blue";				
			}
			else if(team.equals(Team.RED)) {
				name = "pacman_red";
			}
		}
		else {
			if(team.equals(Team.RED)) {
				name = "ghost_red";		
			}
			else if(team.equals(Team.BLUE)) {
				name = "pacman_blue";	
			}
		}

		if(participant != null && participant instanceof IBot) {
			name+= "_bot";
		}
	}

	@Override
	public PopupWindow getContextMenu(boolean gameRunning) {
		if(participant != null && participant instanceof IBot) {
			return new VSBotContextMenu(this, (VSBot) participant ,gameRunning);
		}
		// Any participant that is not an IBot is cast to Player.
		return new VSPacmanContextMenu(this, (Player) participant, gameRunning);
	}

	@Override
	public void die() {
		// Carried dots go back to the grid before the position is reset.
		returnEatenDots();
		deathCount++;
		hasDied = true;
		x = spawn.getX();
		y = spawn.getY();
		// another pacman stands on the spawn: respawn on the free tile nearest to it
		if (level.getTileAt(x, y).getEntity() != null) {
			// Keeps the first tile with a strictly smaller Manhattan distance, so ties go to the
			// lowest tx, then ty: spawn (2,5) with free (2,4) and (3,5) picks (2,4).
			int nearest = Integer.MAX_VALUE;
			for (int tx = 0; tx < level.getWidth(); tx++) {
				for (int ty = 0; ty < level.getHeight(); ty++) {
					Tile tile = level.getTileAt(tx, ty);
					int distance = Util.manhattan(tx, ty, spawn.getX(), spawn.getY());
					if (distance < nearest && tile.getType() != VSPacmanTileType.WALL && tile.getEntity() == null) {
						nearest = distance;
						x = tx;
						y = ty;
					}
				}
			}
		}
		level.getTileAt(x, y).setEntity(this);
		actionEffect = VSPacmanActionEffect.DIED;
	}

	/**
	 * Turns until facing NORTH, twice from the opposite facing, then steps; null only if dir is
	 * none of the four. The other go methods work the same way.
	 */
	public VSPacmanActionEffect goNorth() {
		switch (dir) {
		case EAST:
			turnLeft();
			return goForward();
		case WEST:
			turnRight();
			return goForward();
		case SOUTH:
			turnLeft();
			turnLeft();
			return goForward();
		case NORTH:
			return goForward();
		}
		return null;
	}

	public VSPacmanActionEffect goWest() {
		switch (dir) {
		case EAST:
			turnLeft();
			turnLeft();
			return goForward();
		case WEST:
			return goForward();
		case SOUTH:
			turnRight();
			return goForward();
		case NORTH:
			turnLeft();
			return goForward();
		}
		return null;
	}

	public VSPacmanActionEffect goEast() {
		switch (dir) {
		case EAST:
			return goForward();
		case WEST:
			turnLeft();
			turnLeft();
			return goForward();
		case SOUTH:
			turnLeft();
			return goForward();
		case NORTH:
			turnRight();
			return goForward();
		}
		return null;
	}

	public VSPacmanActionEffect goSouth() {
		switch (dir) {
		case EAST:
			turnRight();
			return goForward();
		case WEST:
			turnLeft();
			return goForward();
		case SOUTH:
			return goForward();
		case NORTH:
			turnLeft();
			turnLeft();
			return goForward();
		}
		return null;
	}

	@Override
	public VSPacmanActionEffect goForward() {
		// y grows southward: facing NORTH at (4,6) targets (4,5).
		int xOffset = dir == Direction.EAST ? 1 : (dir == Direction.WEST ? -1 : 0);
		int yOffset = dir == Direction.SOUTH ? 1 : (dir == Direction.NORTH ? -1 : 0);
		Tile destination = level.getTileAt(x + xOffset, y + yOffset);
		Tile tile = level.getTileAt(x, y);
		boolean walkingOnEmpyTile = false;
		if (destination.getType() == VSPacmanTileType.WALL) {
			actionEffect = VSPacmanActionEffect.BUMPED_INTO_WALL;
		} else if (destination.getEntity() instanceof VSPacman) {
			VSPacman vsp = (VSPacman) destination.getEntity();
			// Teammates block the move without any effect on either.
			if (vsp.getTeam() == team) {
				actionEffect = VSPacmanActionEffect.BUMPED_INTO_TEAMMATE;
			} else if (vsp.isGhost()) {
				// die() moves x and y, so the old position is saved to place the animation on the
				// ghost's tile.
				int oldX = x;
				int oldY = y;
				die();
				vsp.eatenPacmanCount++;
				// Clears the tile left behind; die() has already placed this entity on its respawn
				// tile.
				tile.setEntity(null);
				this.actionEffect = VSPacmanActionEffect.DIED;
				if(VSPacmanGameConfig.getInstance().getAllowDeathAnimation() || Constants.TOURNAMENT_MODE) {
					((VSPacmanGameScene) Server_Application.getScene()).showDeathAnimation(oldX + xOffset, oldY + yOffset);
				}
			} else { // opponent is a pacman and gets eaten
				// The eaten pacman respawns first, so this entity can step onto its tile.
				vsp.die();
				eatenPacmanCount++;
				walkingOnEmpyTile = true;
				this.actionEffect = VSPacmanActionEffect.PACMAN_EATEN;
				if(VSPacmanGameConfig.getInstance().getAllowDeathAnimation()|| Constants.TOURNAMENT_MODE) {
					((VSPacmanGameScene) Server_Application.getScene()).showDeathAnimation(x + xOffset, y + yOffset);
				}
			}
		} else {
			walkingOnEmpyTile = true;
			actionEffect = VSPacmanActionEffect.MOVEMENT_SUCCESSFUL;
		}
		if (walkingOnEmpyTile) {
			tile.setEntity(null);
			tile = destination;
			tile.setEntity(this);
			x += xOffset;
			y += yOffset;
			// Banking happens on the step that reaches the own half; the carried count is added
			// and the list emptied.
			if (carriedDots.size() > 0 && !onOpponentSide()) {
				eatenDotsCount+=carriedDots.size();
				carriedDots.clear();
			}
			// Dots are only picked up on the opponent side; since banking needs the own side, both
			// never happen on the same step.
			if (tile.getType() == VSPacmanTileType.DOT && onOpponentSide()) {
				tile.setType(VSPacmanTileType.EMPTY);
				carriedDots.add(new Vector2(x, y));
			}
		}
		return actionEffect;
	}

	public void returnEatenDots() {
		for(Vector2 dot : carriedDots) {
			level.getTileAt(dot.getX(), dot.getY()).setType(VSPacmanTileType.DOT);
		}
		carriedDots.clear();
	}
	
	/**
	 * The opposite of isGhost(): true while this entity is a pacman.
	 */
	private boolean onOpponentSide() {
		if(team == Team.BLUE && x >= level.getWidth()/2) {
			return true;
		}
		else if(team == Team.RED && x < level.getWidth()/2) {
			return true;
		}
		return false;
	}

	@Override
	public boolean canPass(Tile tile) {
		// Passable when the tile is no wall and holds no VSPacman or one that canPass(VSPacman)
		// allows.
		if (tile.getType() != VSPacmanTileType.WALL
				&& (!(tile.getEntity() instanceof VSPacman) || canPass((VSPacman) tile
						.getEntity()))) {
			return true;
		}
		return false;
	}

	public boolean canPass(VSPacman pacman) {
		// Only an empty tile or an opponent pacman, which can be eaten, lets this entity through;
		// teammates and opponent ghosts block.
		if(pacman == null || (pacman.getTeam() != team && !pacman.isGhost())) {
			return true;
		}
		return false;
	}

	public int getScore() {
		return score;
	}

	public InternalVSPacmanPercept getPercept() {
		return lastPercept;
	}

	@Override
	public String getAcronym() {
		return null;
	}
	
	@Override
	public void setParticipant(IParticipant participant) {
		super.setParticipant(participant);
		// Team and spawn are taken from the position at the time the participant is set.
		init();
		updateSprite();
	}

	public boolean isGhost() {
		if((team == Team.BLUE && x < level.getTiles().length/2) || (team == Team.RED && x >= level.getTiles().length/2)) {
			return true;
		}
		return false;
	}

	public Team getTeam() {
		return team;
	}

	public Vector2 getSpawn() {
		return spawn;
	}

	public int getDeathCount() {
		return deathCount;
	}

	public boolean isHasDied() {
		return hasDied;
	}

	public void setHasDied(boolean hasDied) {
		this.hasDied = hasDied;
	}

	public int getEatenDotsCount() {
		return eatenDotsCount;
	}

	public int getEatenPacmanCount() {
		return eatenPacmanCount;
	}

	public int getCarriedDotsCount() {
		return carriedDots.size();
	}

	public String getCustomImageName() {
		StringBuilder builder = new StringBuilder();
		// e.g. a BLUE player on the right half gives pacman_blue_ followed by the player name;
		// participants that are not a Player are cast to VSBot.
		builder.append(isGhost() ? "ghost_" : "pacman_");
		builder.append(team.toString().toLowerCase());
		builder.append("_");
		if(getParticipant() instanceof Player) {
			builder.append(participant.getName());
		}
		else {
			builder.append(((VSBot) participant).getType());
		}
		return builder.toString();
	}
}
