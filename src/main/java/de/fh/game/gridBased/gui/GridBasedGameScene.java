/*
 * Draws a grid level on a canvas on every animation frame and lets the user edit it with
 * mouse-driven tile tools. The constructor's AnimationTimer resizes the canvas to the level, calls
 * the subclass's render, frames the hovered tile or the dragged rectangle and refreshes the status
 * text. createMainPane builds one toggle button per tile type, a mode choice box, mirror check
 * boxes and a hidden player list. setupInput's handlers turn canvas pixels into tile indices
 * through localToGame and pass edits to useTool, or a chosen player to game.placePlayer. The mouse
 * handlers and drawMouseBox share the mouse, press and pressed-tile fields.
 */
package de.fh.game.gridBased.gui;

import de.fh.Constants;
import de.fh.dataManagement.ImageHandlerPreprocessor;
import de.fh.game.GUI.GameScene;
import de.fh.game.GUI.MessageView;
import de.fh.game.Player;
import de.fh.game.gridBased.GridBasedGame;
import de.fh.game.gridBased.GridBasedLevel;
import de.fh.game.gridBased.GridEntity;
import de.fh.game.gridBased.ITileType;
import de.fh.game.gridBased.TileTool;
import de.fh.game.gridBased.TileToolMode;
import de.fh.util.Vector2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javafx.animation.AnimationTimer;
import javafx.application.Platform;
import javafx.collections.FXCollections;
import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;
import javafx.scene.Node;
import javafx.scene.canvas.Canvas;
import javafx.scene.canvas.GraphicsContext;
import javafx.scene.control.ButtonType;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ChoiceBox;
import javafx.scene.control.Dialog;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.control.Menu;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.Slider;
import javafx.scene.control.TextField;
import javafx.scene.control.ToggleButton;
import javafx.scene.control.ToggleGroup;
import javafx.scene.control.ToolBar;
import javafx.scene.control.Tooltip;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.stage.PopupWindow;
import javafx.stage.Stage;

/**
 * Game scene for grid based games: draws the level on a canvas and edits it with tools.<br>
 * The level is drawn with a margin of one tile around it. Fields are set by {@link #init()} and
 * {@link #setupGUI()} during the super constructor, so none of them has an initialiser.
 */
public abstract class GridBasedGameScene extends GameScene<GridBasedGame> {

	/**
	 * Graphics context of the canvas, set in createMainPane; subclasses draw through it in render.
	 */
	protected GraphicsContext gc;
	/**
	 * Fill that clearCanvas spreads over the whole canvas, margin included.
	 */
	protected Color backgroundColor;
	protected Color emptyTileColor;
	/**
	 * Stroke colour of the frame drawn by drawMouseBox.
	 */
	protected Color mouseBoxColor;

	private Canvas canvas;
	private ScrollPane canvasSP;
	private Label statusL;
	/**
	 * Null while no tool button is toggled on; useTool then does nothing.
	 */
	private TileTool selectedTool;
	private ChoiceBox<TileToolMode> toolModeCB;
	/**
	 * Order X, Y, XY; useTool passes their states in this order as the mirror array.
	 */
	private CheckBox[] mirrorCBs;
	private ListView<Player> playersLV;
	/**
	 * Starts false, matching the player list that createMainPane hides.
	 */
	private boolean placePlayersInEditor;
	// tile where the mouse was pressed and tile under the mouse; -1 while outside the level
	private int pressedX, pressedY, mouseX = -1, mouseY = -1;
	/**
	 * True only from a primary press on a level tile while no game runs until the release; placing
	 * a player clears it at once.
	 */
	private boolean pressed;

	public GridBasedGameScene(Stage primaryStage, String title) {
		super(primaryStage, title);

		// handle runs once per frame on the JavaFX thread; fitCanvasToLevel comes first so render
		// and drawMouseBox draw on a canvas sized for the current level.
		new AnimationTimer() {
			@Override
			public void handle(long now) {
				fitCanvasToLevel();
				render();
				drawMouseBox();
				GridBasedLevel level = game.getLevel();
				// For an unnamed 8 x 5 level with the mouse over tile 3, 2 this shows "Level: new
				// (8 x 5)   Tile: 3, 2"; the tile part is dropped while mouseX is -1.
				statusL.setText("Level: " + (level.getName() == null ? "new" : level.getName()) + " (" + level.getWidth() + " x " + level.getHeight()
						+ ")" + (mouseX < 0 ? "" : "   Tile: " + mouseX + ", " + mouseY));
			}
		}.start();
	}

	/**
	 * Draws the level on the canvas. Called for every frame.
	 */
	protected abstract void render();

	/**
	 * @return the types the tool bar offers, each as a button
	 */
	protected abstract ITileType[] getTileTypes();

	protected abstract ITileType getEmptyTileType();

	protected final void clearCanvas() {
		gc.setFill(backgroundColor);
		gc.fillRect(0, 0, canvas.getWidth(), canvas.getHeight());
	}

	/**
	 * The +1 skips the margin tile, so tile 0 starts one tile width in; passing the level's width
	 * gives the left edge of the right margin.
	 */
	protected final double gameXToLocalX(int x) {
		return (x + 1) * Constants.IMAGE_WIDTH;
	}

	protected final double gameYToLocalY(int y) {
		return (y + 1) * Constants.IMAGE_HEIGHT;
	}

	/**
	 * Inverse of gameXToLocalX: floor of pixel over tile size, minus the margin. With a tile size
	 * of 32 and a level size of 8, pixel 40 gives 1 - 1 = 0, pixel 10 gives -1 (left margin) and
	 * pixel 300 gives 9 - 1 = 8, which is not below 8 and so also -1.
	 */
	private int localToGame(double local, int tileSize, int levelSize) {
		int c = (int) Math.floor(local / tileSize) - 1;
		return c < 0 || c >= levelSize ? -1 : c;
	}

	/**
	 * Switches between the default player position and placing the players in the editor,
	 * where the connected players are listed to be chosen and placed on a tile.
	 */
	protected void togglePlacePlayersInEditor() {
		placePlayersInEditor = !placePlayersInEditor;
		game.setUseDefaultPlayerPos(!placePlayersInEditor);
		playersLV.setVisible(placePlayersInEditor);
		// Not managed, the hidden list takes no room in the right region of the BorderPane.
		playersLV.setManaged(placePlayersInEditor);
		// Rechecked because the way player positions are chosen has just changed.
		game.checkStartability();
	}

	@Override
	protected Pane createMainPane() {
		canvas = new Canvas();
		gc = canvas.getGraphicsContext2D();
		canvasSP = new ScrollPane(canvas);

		// one button per tile type
		ToolBar tools = new ToolBar();
		ToggleGroup toolGroup = new ToggleGroup();
		// Toggle buttons in one ToggleGroup: clicking the selected one again deselects it, and the
		// handler then sets selectedTool back to null. Each selection asks the type for its tool
		// again.
		for (ITileType type : getTileTypes()) {
			ToggleButton button = new ToggleButton("", new ImageView(ImageHandlerPreprocessor.retrieveImage(type.getIconImageName())));
			button.setTooltip(new Tooltip(type.getTooltip()));
			button.setToggleGroup(toolGroup);
			button.setOnAction(ae -> selectedTool = button.isSelected() ? type.getTileTool() : null);
			tools.getItems().add(button);
		}
		toolModeCB = new ChoiceBox<>(FXCollections.observableArrayList(TileToolMode.values()));
		toolModeCB.setValue(TileToolMode.SINGLE);
		mirrorCBs = new CheckBox[] { new CheckBox("Mirror X"), new CheckBox("Mirror Y"), new CheckBox("Mirror XY") };
		tools.getItems().add(toolModeCB);
		tools.getItems().addAll(mirrorCBs);

		// connected players, updated on the JavaFX thread
		ObservableList<Player> shownPlayers = FXCollections.observableArrayList(game.getPlayers());
		// The listener may run on a thread other than JavaFX's, so it copies the list's contents
		// at once and sets them on the shown list later on the JavaFX thread; the ListView only
		// ever sees that copy.
		game.getPlayers().addListener((ListChangeListener<Player>) c -> {
			List<Player> players = new ArrayList<>(c.getList());
			Platform.runLater(() -> shownPlayers.setAll(players));
		});
		playersLV = new ListView<>(shownPlayers);
		playersLV.setPrefWidth(150);
		playersLV.setVisible(false);
		playersLV.setManaged(false);

		// Range 0 to 1000 ms; the two-way binding keeps the slider and the game's sleep time in
		// step whichever of them changes.
		Slider speed = new Slider(0, 1000, game.getSleepTime());
		speed.valueProperty().bindBidirectional(game.getSleepTimeProperty());
		ToolBar controls = createGameControlToolBar();
		controls.getItems().addAll(new Label("Delay (ms):"), speed);

		BorderPane bp = new BorderPane(canvasSP);
		bp.setTop(new VBox(tools, controls));
		bp.setRight(playersLV);
		return bp;
	}

	@Override
	protected Node createStatusBar() {
		statusL = new Label();
		return new ToolBar(statusL);
	}

	@Override
	protected List<Menu> createCustomMenus() {
		return Collections.emptyList();
	}

	@Override
	protected void setupInput() {
		canvas.setOnMouseMoved(this::updateMouse);
		// -1 hides the mouse frame and the tile part of the status text.
		canvas.setOnMouseExited(me -> mouseX = mouseY = -1);
		canvas.setOnMousePressed(me -> {
			updateMouse(me);
			// Only a primary press on a tile while no game runs can edit, so right clicks and
			// clicks during a game never change the level.
			pressed = me.getButton() == MouseButton.PRIMARY && mouseX >= 0 && !game.isRunning();
			pressedX = mouseX;
			pressedY = mouseY;
			// A player selected in the list takes precedence over the tool: it is placed on the
			// tile, the selection is cleared, and pressed is reset so neither drag nor release
			// paints.
			if (pressed && playersLV.getSelectionModel().getSelectedItem() != null) {
				game.placePlayer(playersLV.getSelectionModel().getSelectedItem().getID(), new Vector2(mouseX, mouseY));
				playersLV.getSelectionModel().clearSelection();
				pressed = false;
			} else if (pressed && toolModeCB.getValue() == TileToolMode.SINGLE)
				useTool(mouseX, mouseY, mouseX, mouseY);
		});
		canvas.setOnMouseDragged(me -> {
			int oldX = mouseX, oldY = mouseY;
			updateMouse(me);
			// In SINGLE mode a drag paints only when it reaches a tile it was not on before, so
			// staying inside one tile does not repeat the tool; dragging into the margin paints
			// nothing.
			if (pressed && mouseX >= 0 && toolModeCB.getValue() == TileToolMode.SINGLE && (mouseX != oldX || mouseY != oldY))
				useTool(mouseX, mouseY, mouseX, mouseY);
		});
		canvas.setOnMouseReleased(me -> {
			updateMouse(me);
			// MULTIPLE applies the rectangle from the pressed tile to the release tile; a release
			// in the margin applies nothing. pressed is reset afterwards in either case.
			if (pressed && mouseX >= 0 && toolModeCB.getValue() == TileToolMode.MULTIPLE)
				useTool(pressedX, pressedY, mouseX, mouseY);
			pressed = false;
			// A secondary release opens the entity's context menu even during a game, telling it
			// whether one runs; the 5-pixel offset puts the pointer inside the menu.
			if (me.getButton() == MouseButton.SECONDARY && mouseX >= 0) {
				GridEntity entity = game.getLevel().getTileAt(mouseX, mouseY).getEntity();
				if (entity != null) {
					PopupWindow menu = entity.getContextMenu(game.isRunning());
					menu.show(canvas, me.getScreenX() - 5, me.getScreenY() - 5);
				}
			}
		});
	}

	private void updateMouse(MouseEvent me) {
		GridBasedLevel level = game.getLevel();
		mouseX = localToGame(me.getX(), Constants.IMAGE_WIDTH, level.getWidth());
		mouseY = localToGame(me.getY(), Constants.IMAGE_HEIGHT, level.getHeight());
		// Both become -1 if either axis is outside, so the other handlers only need to test
		// mouseX.
		if (mouseX < 0 || mouseY < 0)
			mouseX = mouseY = -1;
	}

	/**
	 * Mirror flags are read at the moment of use, and startability is rechecked after every edit.
	 */
	private void useTool(int startX, int startY, int endX, int endY) {
		if (selectedTool == null)
			return;
		boolean[] mirror = new boolean[mirrorCBs.length];
		for (int i = 0; i < mirror.length; i++)
			mirror[i] = mirrorCBs[i].isSelected();
		game.getLevel().useTool(selectedTool, toolModeCB.getValue(), mirror, startX, startY, endX, endY);
		game.checkStartability();
	}

	/**
	 * Frames the tile under the mouse, or the rectangle being drawn.
	 */
	private void drawMouseBox() {
		if (mouseX < 0)
			return;
		int x1 = mouseX, y1 = mouseY, x2 = mouseX, y2 = mouseY;
		// While a MULTIPLE drag is held the frame spans both corners; min and max order them so
		// dragging up or left still gives a positive size. Pressed at 6, 6 with the mouse at 8, 7
		// gives x 6 to 8 and y 6 to 7, a frame of 3 by 2 tiles.
		if (pressed && toolModeCB.getValue() == TileToolMode.MULTIPLE) {
			x1 = Math.min(pressedX, mouseX);
			y1 = Math.min(pressedY, mouseY);
			x2 = Math.max(pressedX, mouseX);
			y2 = Math.max(pressedY, mouseY);
		}
		gc.setStroke(mouseBoxColor);
		gc.setLineWidth(2);
		gc.strokeRect(gameXToLocalX(x1), gameYToLocalY(y1), (x2 - x1 + 1) * Constants.IMAGE_WIDTH,
				(y2 - y1 + 1) * Constants.IMAGE_HEIGHT);
	}

	/**
	 * Resizes the canvas when the level's size changes.
	 */
	private void fitCanvasToLevel() {
		// Index width + 1 is the tile after the right margin, so the canvas covers the level plus
		// one margin tile on each side; a level 8 wide gives 10 tile widths.
		double width = gameXToLocalX(game.getLevel().getWidth() + 1);
		double height = gameYToLocalY(game.getLevel().getHeight() + 1);
		// Returning on an unchanged size keeps the per-frame call from resizing the stage on every
		// frame.
		if (canvas.getWidth() == width && canvas.getHeight() == height)
			return;
		canvas.setWidth(width);
		canvas.setHeight(height);
		// The viewport is capped at 1200 by 750 pixels; larger levels scroll inside the
		// ScrollPane.
		canvasSP.setPrefViewportWidth(Math.min(width, 1200));
		canvasSP.setPrefViewportHeight(Math.min(height, 750));
		primaryStage.sizeToScene();
	}

	@Override
	protected void newLevel() {
		TextField widthTF = new TextField("" + game.getLevel().getWidth());
		TextField heightTF = new TextField("" + game.getLevel().getHeight());
		GridPane gp = new GridPane();
		gp.setHgap(5);
		gp.setVgap(5);
		gp.addRow(0, new Label("Width:"), widthTF);
		gp.addRow(1, new Label("Height:"), heightTF);

		Dialog<ButtonType> dialog = new Dialog<>();
		dialog.initOwner(primaryStage);
		dialog.setTitle("Create new Level");
		dialog.setHeaderText("Size of the new level (" + Constants.MIN_LEVEL_SIZE + " to " + Constants.MAX_LEVEL_SIZE + ")");
		dialog.getDialogPane().setContent(gp);
		dialog.getDialogPane().getButtonTypes().addAll(ButtonType.OK, ButtonType.CANCEL);
		// Closing the dialog without a button yields no result, which orElse treats as CANCEL.
		if (dialog.showAndWait().orElse(ButtonType.CANCEL) != ButtonType.OK)
			return;

		try {
			int width = Integer.parseInt(widthTF.getText().trim());
			int height = Integer.parseInt(heightTF.getText().trim());
			// Sizes out of range are thrown as NumberFormatException so they share the error
			// message with unparsable text such as "abc".
			if (width < Constants.MIN_LEVEL_SIZE || height < Constants.MIN_LEVEL_SIZE
					|| width > Constants.MAX_LEVEL_SIZE || height > Constants.MAX_LEVEL_SIZE)
				throw new NumberFormatException();
			// The new level replaces the current one in the level manager before the game is told
			// it was created.
			game.getLevelManager().newLevel(game.createLevel(width, height));
			game.onLevelCreated();
		} catch (NumberFormatException e) {
			MessageView.create(primaryStage, "Error", "Please enter whole numbers from " + Constants.MIN_LEVEL_SIZE
					+ " to " + Constants.MAX_LEVEL_SIZE + ".").showView();
		}
	}
}
