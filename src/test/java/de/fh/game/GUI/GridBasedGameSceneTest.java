/*
 * Opens a VSPacmanGameScene on a real stage and drives its canvas with synthetic mouse events on
 * the JavaFX thread. It checks painting of single tiles and rectangles, the bot context menu and
 * placing a listed player, and ImageHandler's rotations on a small image. All tests share one
 * window and level, so each test undoes what would disturb the others: the mode goes back to
 * SINGLE, menus are hidden and the player is kicked.
 */
package de.fh.game.GUI;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.fh.Loopback;
import de.fh.agent.AgentConfig;
import de.fh.dataManagement.ImageHandler;
import de.fh.game.Player;
import de.fh.game.gridBased.GridBasedGame;
import de.fh.game.gridBased.TileToolMode;
import de.fh.networking.ClientProxy;
import de.fh.pacmanVS.GUI.VSBotContextMenu;
import de.fh.pacmanVS.GUI.VSPacmanGameScene;
import de.fh.pacmanVS.VSPacman;
import de.fh.pacmanVS.enums.VSPacmanTileType;
import de.fh.util.Vector2;

import java.io.ObjectOutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.geometry.Point2D;
import javafx.scene.canvas.Canvas;
import javafx.scene.control.ChoiceBox;
import javafx.scene.control.ListView;
import javafx.scene.control.ToggleButton;
import javafx.scene.image.Image;
import javafx.scene.image.WritableImage;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.paint.Color;
import javafx.stage.Stage;
import javafx.stage.Window;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The level editor in the server window (needs a display, e.g. Xvfb). */
class GridBasedGameSceneTest {

	private static Stage stage;
	private static VSPacmanGameScene scene;

	@BeforeAll
	static void openWindow() throws Exception {
		// Gives the server's config a free port before the scene is built.
		Loopback.port();
		// Starts the JavaFX toolkit once for the class; a second call would throw.
		Platform.startup(() -> {});
		onFx(() -> {
			stage = new Stage();
			scene = new VSPacmanGameScene(stage);
			stage.show();
		});
	}

	@AfterAll
	static void closeWindow() throws Exception {
		onFx(() -> stage.close());
	}

	/**
	 * Runs the action on the JavaFX thread and waits up to 20 seconds; a failed assertion there
	 * completes the future exceptionally, so get rethrows it and the test fails on its own thread.
	 */
	private static void onFx(Runnable action) throws Exception {
		CompletableFuture<Void> done = new CompletableFuture<>();
		Platform.runLater(() -> {
			try {
				action.run();
				done.complete(null);
			} catch (Throwable t) {
				done.completeExceptionally(t);
			}
		});
		done.get(20, TimeUnit.SECONDS);
	}

	private static GridBasedGame game() {
		return scene.game;
	}

	private static void mouse(javafx.event.EventType<MouseEvent> type, MouseButton button, int tileX, int tileY) {
		Canvas canvas = (Canvas) scene.lookup("Canvas");
		// Centre of the tile with 32-pixel tiles and the one-tile margin: tile 2, 2 gives canvas
		// point 112, 112, then converted to scene coordinates for the event.
		Point2D p = canvas.localToScene((tileX + 1) * 32 + 16, (tileY + 1) * 32 + 16);
		canvas.fireEvent(new MouseEvent(type, p.getX(), p.getY(), p.getX(), p.getY(), button, 1, false, false, false, false,
				button == MouseButton.PRIMARY, false, button == MouseButton.SECONDARY, false, false, false, null));
	}

	private static void click(MouseButton button, int tileX, int tileY) {
		mouse(MouseEvent.MOUSE_PRESSED, button, tileX, tileY);
		mouse(MouseEvent.MOUSE_RELEASED, button, tileX, tileY);
	}

	/**
	 * Toggle buttons in tool-bar order; the tests rely on index 0 painting EMPTY and index 1 WALL.
	 */
	private static List<ToggleButton> tools() {
		return scene.getRoot().lookupAll(".toggle-button").stream().map(n -> (ToggleButton) n).collect(Collectors.toList());
	}

	@Test
	@SuppressWarnings("unchecked")
	void toolsPaintSingleTilesAndRectangles() throws Exception {
		onFx(() -> {
			tools().get(1).fire();
			// In SINGLE mode the click paints 2, 2, the press paints 2, 4 and the drag onto a new
			// tile paints 3, 4, while 2, 3 keeps its DOT.
			click(MouseButton.PRIMARY, 2, 2);
			mouse(MouseEvent.MOUSE_PRESSED, MouseButton.PRIMARY, 2, 4);
			mouse(MouseEvent.MOUSE_DRAGGED, MouseButton.PRIMARY, 3, 4);
			mouse(MouseEvent.MOUSE_RELEASED, MouseButton.PRIMARY, 3, 4);
			assertEquals(VSPacmanTileType.WALL, game().getLevel().getTileAt(2, 2).getType());
			assertEquals(VSPacmanTileType.WALL, game().getLevel().getTileAt(2, 4).getType());
			assertEquals(VSPacmanTileType.WALL, game().getLevel().getTileAt(3, 4).getType());
			assertEquals(VSPacmanTileType.DOT, game().getLevel().getTileAt(2, 3).getType());

			((ChoiceBox<TileToolMode>) scene.lookup(".choice-box")).setValue(TileToolMode.MULTIPLE);
			tools().get(0).fire();
			mouse(MouseEvent.MOUSE_PRESSED, MouseButton.PRIMARY, 6, 6);
			mouse(MouseEvent.MOUSE_DRAGGED, MouseButton.PRIMARY, 8, 7);
			// In MULTIPLE mode the drag paints nothing yet; only the release fills the rectangle.
			assertEquals(VSPacmanTileType.DOT, game().getLevel().getTileAt(7, 7).getType());
			mouse(MouseEvent.MOUSE_RELEASED, MouseButton.PRIMARY, 8, 7);
			for (int x = 6; x <= 8; x++)
				for (int y = 6; y <= 7; y++)
					assertEquals(VSPacmanTileType.EMPTY, game().getLevel().getTileAt(x, y).getType());
			// Column 9 lies outside the rectangle 6 to 8, so its tile keeps its DOT.
			assertEquals(VSPacmanTileType.DOT, game().getLevel().getTileAt(9, 7).getType());
			((ChoiceBox<TileToolMode>) scene.lookup(".choice-box")).setValue(TileToolMode.SINGLE);
		});
	}

	@Test
	void spritesTurnWithWidthAndHeightSwapped() throws Exception {
		onFx(() -> {
			// A 3 x 2 image with one red pixel at 2, 0: turned right it becomes 2 x 3 with the
			// pixel at 1, 2, turned left it lands at 0, 0.
			WritableImage image = new WritableImage(3, 2);
			image.getPixelWriter().setColor(2, 0, Color.RED);
			Image right = ImageHandler.turnRight(image);
			assertEquals(2, right.getWidth());
			assertEquals(3, right.getHeight());
			assertEquals(Color.RED, right.getPixelReader().getColor(1, 2));
			assertEquals(Color.RED, ImageHandler.turnLeft(image).getPixelReader().getColor(0, 0));
		});
	}

	@Test
	void rightClickOnABotOpensItsMenu() throws Exception {
		onFx(() -> {
			// Tool 3 places a bot on 4, 10, and a right click on it must open a VSBotContextMenu,
			// which is hidden again for later tests.
			tools().get(3).fire();
			click(MouseButton.PRIMARY, 4, 10);
			click(MouseButton.SECONDARY, 4, 10);
			assertTrue(Window.getWindows().stream().anyMatch(w -> w instanceof VSBotContextMenu && w.isShowing()));
			Window.getWindows().stream().filter(w -> w instanceof VSBotContextMenu).toList().forEach(Window::hide);
		});
	}

	@Test
	@SuppressWarnings("unchecked")
	void connectedPlayerIsChosenFromTheListAndPlaced() throws Exception {
		// A socket pair on this machine gives registerClient a connection; the agent side's
		// ObjectOutputStream writes its stream header at once.
		try (ServerSocket server = new ServerSocket(0); Socket agent = new Socket("localhost", server.getLocalPort())) {
			new ObjectOutputStream(agent.getOutputStream());
			game().registerClient(new ClientProxy(server.accept()), new AgentConfig("Listed", VSPacman.class));
		}
		Player player = game().getPlayers().get(game().getPlayers().size() - 1);
		// Waits off the JavaFX thread so the list listener's runLater can show the player.
		Loopback.await(() -> ((ListView<Player>) scene.lookup(".list-view")).getItems().contains(player));
		onFx(() -> {
			((ListView<Player>) scene.lookup(".list-view")).getSelectionModel().select(player);
			// With the player selected, the primary click places it on 12, 5 instead of painting.
			click(MouseButton.PRIMARY, 12, 5);
			assertEquals(new Vector2(12, 5), game().getPlayerPositions().get(player));
			assertEquals(player.getEntity(), game().getLevel().getEntityAt(12, 5));
		});
		// Removed so later tests start without this player.
		game().kickPlayer(player);
	}
}
