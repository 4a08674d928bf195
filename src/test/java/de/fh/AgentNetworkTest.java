/*
 * Starts the server's client connector on a loopback port and lets MyAgent subclasses connect over
 * real sockets. The tests check placement, the team, the turn count and delivery of the result;
 * that a config for another entity class is refused and a peer closing early does not stop the
 * connector; and that an agent that disconnects is removed while the game still runs all its
 * turns. Each test gets a new VSPacmanGame with 20 turns, an 8 x 5 level and placement in the
 * editor, and the connector is restarted to serve that game.
 */
package de.fh;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.fh.agent.AgentConfig;
import de.fh.game.Player;
import de.fh.game.gridBased.TileTool;
import de.fh.networking.Server;
import de.fh.pacmanVS.VSPacmanGame;
import de.fh.pacmanVS.VSPacmanGameConfig;
import de.fh.pacmanVS.VSPacmanGameResult;
import de.fh.pacmanVS.VSPacmanPercept;
import de.fh.pacmanVS.VSPacmanStartInfo;
import de.fh.pacmanVS.enums.Team;
import de.fh.pacmanVS.enums.VSPToolType;
import de.fh.pacmanVS.enums.VSPacmanAction;
import de.fh.pacmanVS.enums.VSPacmanActionEffect;
import de.fh.util.Vector2;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.Socket;
import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** MyAgent plays through the de.fh.agent library against the server over loopback. */
class AgentNetworkTest {

	/**
	 * Fields are written on the agent's thread and read by the test thread, hence volatile.
	 */
	public static class RecordingAgent extends MyAgent {
		volatile VSPacmanStartInfo start;
		final Set<Vector2> positions = new HashSet<>();
		volatile int actions, quitAfter = -1;
		volatile VSPacmanGameResult result;

		public RecordingAgent(String name) {
			super(name);
		}

		@Override
		public void updateState(VSPacmanPercept percept, VSPacmanActionEffect actionEffect) {
			super.updateState(percept, actionEffect);
			start = startInfo;
			positions.add(percept.getPosition());
		}

		@Override
		public VSPacmanAction action() {
			// With quitAfter at -1 the counter, which starts at 1, never matches; at 3 the agent
			// stops on its third action, which it still returns.
			if (++actions == quitAfter)
				stop();
			return super.action();
		}

		@Override
		protected void onGameover(VSPacmanGameResult gameResult) {
			super.onGameover(gameResult);
			result = gameResult;
		}
	}

	private VSPacmanGame game;

	@BeforeEach
	void startServer() throws Exception {
		// Makes sure the server's config holds the free port before the connector starts.
		Loopback.port();
		game = new VSPacmanGame();
		((VSPacmanGameConfig) game.getConfig()).setMaxTurns(20);
		game.setUseDefaultPlayerPos(false);
		game.getLevelManager().newLevel(game.createLevel(8, 5));
		// Stopped first so the connector is started afresh for this test's game.
		Server.getInstance().stopClientConnector();
		Server.getInstance().startClientConnector(game);
	}

	@AfterEach
	void stopServer() {
		game.stop();
		Server.getInstance().stopClientConnector();
	}

	private Player connect(RecordingAgent agent) throws Exception {
		int before = game.getPlayers().size();
		Loopback.start(agent);
		// Waits until the new agent is registered and returns the player added at index before.
		Loopback.await(() -> game.getPlayers().size() > before);
		return game.getPlayers().get(before);
	}

	@Test
	void agentIsPlacedPlaysAndGetsTheResult() throws Exception {
		RecordingAgent agent = new RecordingAgent("Recorder");
		Player player = connect(agent);
		assertEquals("Recorder", player.getName());
		// A random bot on 6, 3 is the opponent, while the agent spawns on 1, 1 in the left half.
		game.getLevel().useTool(new TileTool(VSPToolType.BOT_R), 6, 3);
		game.placePlayer(player.getID(), new Vector2(1, 1));

		assertTrue(game.prepareGameStart());
		game.executeSingleRun();
		Loopback.await(() -> agent.result != null);

		assertEquals(Team.BLUE, agent.start.getTeam());
		assertEquals(new Vector2(1, 1), agent.start.getSpawn());
		// a percept and an action every turn but those after a death
		assertEquals(20 - agent.result.getDeathsBlue().get("Recorder"), agent.actions);
		assertTrue(agent.positions.size() > 1);
		assertEquals(20, agent.result.getTurns());
	}

	@Test
	void agentForAnotherEntityIsRefused() throws Exception {
		// This raw client sends an AgentConfig whose entity class is String; building the
		// ObjectInputStream first reads the server's stream header.
		try (Socket socket = new Socket("localhost", Loopback.port())) {
			ObjectOutputStream out = new ObjectOutputStream(socket.getOutputStream());
			new ObjectInputStream(socket.getInputStream());
			out.writeObject(new AgentConfig("Wrong", String.class));
			out.flush();

			connect(new RecordingAgent("Right"));
			// The wrong client must not become a player while the right one does.
			assertEquals(1, game.getPlayers().size());
			assertEquals("Right", game.getPlayers().get(0).getName());
		}
	}

	@Test
	void peerThatClosesBeforeTheHandshakeLeavesTheConnectorRunning() throws Exception {
		// Closed before any handshake; the connector must still accept the next agent.
		new Socket("localhost", Loopback.port()).close();

		connect(new RecordingAgent("After"));
		assertEquals("After", game.getPlayers().get(0).getName());
	}

	@Test
	void agentThatDisconnectsIsKickedAndTheGameGoesOn() throws Exception {
		RecordingAgent agent = new RecordingAgent("Quitter");
		agent.quitAfter = 3;
		Player player = connect(agent);
		game.getLevel().useTool(new TileTool(VSPToolType.BOT_R), 1, 3);
		game.getLevel().useTool(new TileTool(VSPToolType.BOT_R), 6, 1);
		game.getLevel().useTool(new TileTool(VSPToolType.BOT_R), 6, 3);
		game.placePlayer(player.getID(), new Vector2(1, 1));

		assertTrue(game.prepareGameStart());
		game.executeSingleRun();

		// After stopping on its third action the agent's player is gone, yet the three bots play
		// all 20 turns.
		assertTrue(game.getPlayers().isEmpty());
		assertEquals(20, game.calcResult().getTurns());
	}
}
