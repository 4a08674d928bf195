package de.fh.game.gridBased;

import de.fh.game.Game;
import de.fh.game.IGameConfig;
import de.fh.game.Player;
import de.fh.game.event.GameEvent;
import de.fh.game.event.GameEventType;
import de.fh.util.Vector2;

import java.util.Map;

import javafx.collections.FXCollections;
import javafx.collections.ObservableMap;

/**
 * parent class to all games that use {@link GridBasedLevel}
 */
public abstract class GridBasedGame extends Game<GridBasedLevel>{

	/**
	 * players and their position on the field
	 */
	protected final ObservableMap<Player, Vector2> playerPositions = FXCollections.observableHashMap();

	/**
	 * if only 1 player is needed, use predefined position
	 */
	private boolean useDefaultPlayerPos = true;

	/**
	 * create a new instance of {@link Game}
	 * 
	 * @param config
	 * 	  the game mod (configuration)
	 */
	public GridBasedGame(IGameConfig config) {
		super(config);
	}

	// checks if the game can be started in the current state (needs level & player)
	@Override
	public void checkStartability() {
		if (!canStart(false)) {
			notifyListeners(new GameEvent(GameEventType.GAME_UNSTARTABLE));
		} else {
			notifyListeners(new GameEvent(GameEventType.GAME_STARTABLE));
		}
	}

	/**
	 * make sure a new game always contains the same setup and is ready to be started by doing these checks:
	 * - player has a position (is part of the level/grid)
	 * - player is not on the two outer edge lines (not in the way of bots)
	 * - at least one player or bot
	 * 
	 * @return
	 *     false      - if the game is currently unstartable
	 *     true       - if all checks passed
	 */
	@Override
	protected boolean canStart(boolean verbose) {
		// check if every user is on a legal position
		if (playerPositions.values().stream().anyMatch(v -> {
			// Excludes only the outermost ring. Example: width 10 allows x from 1 to 8.
			if (v.getX() < 1 || v.getY() < 1 || v.getX() > level.getWidth()-2
					|| v.getY() > level.getHeight()-2){
				// Werte dürfen nicht auf bzw. außerhalb des äußeren Randes liegen
				if (verbose) System.err.println("Can't place the player at "+v.getX()+" "+v.getY()+" - Can't start game");
				return true;
			}
			else{
				return false;
			}
		})) return false;

		// With default placement, only the presence of a player matters; explicit positions are
		// then ignored apart from the edge check above.
		if (!useDefaultPlayerPos) {
			if (playerPositions.isEmpty() && level.getBots().isEmpty()) {
				// kein Spieler vorhanden
				if (verbose) System.err.println("Can't start the game without any bots or players");
				return false;
			}
			else if (!playerPositions.isEmpty() && playerPositions.values().stream().anyMatch(v -> v.getX() == -1 || v.getY() == -1)) {
				// not all players are assigned a position yet
				if (verbose) System.err.println("Not all players are placed yet - Can't start game");
				return false;
			}
		} else if (players.isEmpty()) {
			// kein Spieler vorhanden
			if (verbose) System.err.println("No player connected yet (using defaultPlayerPos) - Can't start game");
			return false;
		}
		return true;
	}

	/**
	 * if the game is prepared to start: place all player entities in the level
	 */
	@Override
	protected void onGameStart() {
		setupPlayerPositions();
	}

	/**
	 * place all player entities in the level
	 */
	protected void setupPlayerPositions() {
		if (useDefaultPlayerPos) {
			// get(0) needs at least one player; canStart() returns false on an empty list in this
			// mode.
			players.retainAll(players.get(0));
			playerPositions.clear();
			playerPositions.put(players.get(0), getDefaultPos());
		}
		for (Map.Entry<Player, Vector2> entry : playerPositions.entrySet()) {
			GridEntity entity = entry.getKey().getEntity();
			int x = entry.getValue().getX();
			int y = entry.getValue().getY();
			level.placeEntity(entity, x, y);
		}
	}

	/**
	 * return the game's default position
	 * 
	 * @return
	 *     default position for player
	 */
	protected abstract Vector2 getDefaultPos();

	/**
	 * - delete all saved entries in the playerPositions map
	 */
	@Override
	protected void onGameOver() {
		playerPositions.clear();
	}

	/**
	 * assign all currently playing players/Players their entities
	 */
	@Override
	protected void onGameRestart() {
		for (Map.Entry<Player, Vector2> entry : playerPositions.entrySet()) {
			int x = entry.getValue().getX();
			int y = entry.getValue().getY();
			// Rebinds each player to whatever entity the level now holds at its recorded position.
			entry.getKey().setEntity(level.getEntityAt(x, y));
		}
	}

	/**
	 * actions that should happen when a player gets kicked from the game:
	 * - delete the player from 'playerPositions' (so he no longer prevents the game from starting)
	 * 
	 * @param p
	 *     the Player to kick
	 */
	@Override
	protected void onPlayerKicked(Player p) {
		playerPositions.remove(p);
	}

	/**
	 * define what should happen if a player is placed on the grid
	 * 
	 * @param player
	 *     the Player to place
	 */
	protected void onPlayerPlaced(Player player) {
		// does nothing by default
	}

	/**
	 * don't delete the level and players, instead delete with player placements
	 */
	@Override
	public void onLevelCreated() {
		super.onLevelCreated();
		// Entities are marked unplaced (-1,-1) before the map is cleared, since the keys are
		// needed to reach them.
		playerPositions.keySet().forEach(p -> p.getEntity().setXY(-1, -1));
		playerPositions.clear();
	}

	/**
	 * don't delete the level and players, instead delete with player placements
	 */
	@Override
	public void onLevelLoaded() {
		super.onLevelLoaded();
		playerPositions.keySet().forEach(p -> p.getEntity().setXY(-1, -1));
		playerPositions.clear();
	}

	/**
	 * now also empties the map with player placements since the old placements cant be restored
	 */
	@Override
	public void onLevelRestored() {
		super.onLevelRestored();
		playerPositions.keySet().forEach(p -> p.getEntity().setXY(-1, -1));
		playerPositions.clear();
	}


	/**
	 * place a player at a specific postion
	 * 
	 * @param playerID
	 *     the playerID of the player to place
	 * @param pos
	 *     the coordinates to place the player
	 */
	public final void placePlayer(int playerID, Vector2 pos) {
		// check if the placement is legal:
		Player player = null;
		for (Player p : players) {
			if (p.getID() == playerID)
				player = p;
		}
		// An unknown ID or a non-placeable position is ignored silently, with no event.
		if (player == null || !level.placeable(pos.getX(), pos.getY())) return;

		// delete old position from the field if necessary
		GridEntity entity = player.getEntity();

		// -1 or a coordinate beyond the level size means the entity is not on the grid; only a
		// placed entity frees its old tile.
		if (!(entity.getX() == -1 || entity.getX() >= level.getWidth())
				&& !(entity.getY() == -1 || entity.getY() >= level.getHeight())) {
			// if entity was previously placed on the grid, clear this previous position
			level.getTileAt(entity.getX(), entity.getY()).setEntity(null);
			level.getEntities().remove(entity);
		}

		int x = pos.getX();
		int y = pos.getY();
		level.placeEntity(entity, x, y);
		entity.setParticipant(player);

		// setze eine zuvor von diesem Block belegte Position auf {-1, -1}
		for (Map.Entry<Player, Vector2> entry : playerPositions.entrySet()) {
			// wenn auf Position streit, alte Position setzen neue position setzen
			if (entry.getValue().getX() == x && entry.getValue().getY() == y) {
				// setze alte Position auf das -1 -1 Pendant
				playerPositions.put(entry.getKey(), new Vector2(-1, -1));
				break;
			}
		}
		playerPositions.put(player, pos);

		onPlayerPlaced(player);
		// Sent after the map update so listeners see the new placement.
		checkStartability();
	}

	/**
	 * define if the game should always place the players at the default position (by getDefaultPos())
	 * 
	 * @param useDefaultPlayerPos
	 *     true = the game places the first player at the default position
	 */
	public final void setUseDefaultPlayerPos(boolean useDefaultPlayerPos) {
		this.useDefaultPlayerPos = useDefaultPlayerPos;
	}

	/**
	 * get a map with with all players and their corresponding position on the field
	 * 
	 * @return
	 *     current playerPositions
	 */
	public final ObservableMap<Player, Vector2> getPlayerPositions() {
		return playerPositions;
	}

}
