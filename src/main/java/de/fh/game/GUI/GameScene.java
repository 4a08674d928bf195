package de.fh.game.GUI;

import de.fh.Constants;
import de.fh.dataManagement.ImageHandler;
import de.fh.game.Game;
import de.fh.game.IGameStatistic;
import de.fh.game.event.GameEvent;
import de.fh.game.event.GameEventListener;
import de.fh.networking.Server;
import de.fh.pacmanVS.AutomatedTester;
import de.fh.pacmanVS.VSPacmanGame;
import de.fh.util.Util;

import java.io.File;
import java.util.List;

import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuBar;
import javafx.scene.control.MenuItem;
import javafx.scene.control.SeparatorMenuItem;
import javafx.scene.control.ToolBar;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyCombination;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.Pane;
import javafx.stage.FileChooser;
import javafx.stage.Stage;

public abstract class GameScene<G extends Game<?>> extends Scene implements GameEventListener {

	protected final G game;
	protected final Stage primaryStage;
	protected final BorderPane rootBP;

	private Button toggleGameStart;
	private Button toggleGamePause;
	private MenuItem toggleGamePauseMI;
	private Button restartGame;
	private MenuItem restartGameMI;
	private MenuItem startMultipleRunsMI;

	public GameScene(Stage primaryStage, String title) {
		super(new BorderPane());

		this.rootBP = (BorderPane) getRoot();

		this.primaryStage = primaryStage;
		this.primaryStage.setTitle(title);

		getStylesheets().add("file:server.css");

		ImageHandler.initialize();
		init();
		this.game = createGame();
		this.game.addListener(this);
		setupGUI();
		Server.getInstance().startClientConnector(game);

		if (Constants.TOURNAMENT_MODE) {
			primaryStage.setFullScreenExitHint("");
			setOnKeyReleased(ke -> {
				if (ke.isControlDown() && ke.getCode() == KeyCode.F)
					toggleFullscreen();
				ke.consume();
			});
		}

		this.primaryStage.setScene(this);
		this.primaryStage.centerOnScreen();
		this.primaryStage.setOnCloseRequest(we -> quit());
	}

	/**
	 * Creates all GUI elements. Items listed in the menu bar can be
	 * created by overwriting @link{#createCustomMenus}. Additional elements
	 * for the statusbar can be added by overwriting @link{#createStatusBar}.
	 * */
	protected void setupGUI() {
		rootBP.getChildren().clear();
		rootBP.setTop(createMenuBar());
		rootBP.setCenter(createMainPane());
		rootBP.setBottom(createStatusBar());
		rootBP.setOnKeyPressed(ke -> GUIUtil.fireButtonsOnEnter(ke, rootBP));
		setupInput();
	}

	/**
	 * creates all objects that need to exist, but don't depend on the game
	 * */
	protected abstract void init();

	/**
	 * Handles all GameEvents
	 */
	@Override
	public void handle(GameEvent event) {
		if (!Platform.isFxApplicationThread()) {
			Platform.runLater(() -> handle(event));
			return;
		}

		switch (event.getGameEventType()) {
		case GAME_STARTABLE:
			toggleGameStart.setDisable(false);
			startMultipleRunsMI.setDisable(false);
			break;
		case GAME_UNSTARTABLE:
			toggleGameStart.setDisable(true);
			startMultipleRunsMI.setDisable(true);
			break;
		case GAME_STARTED:
			startMultipleRunsMI.setDisable(true);
			restartGame.setDisable(true);
			restartGameMI.setDisable(true);
			toggleGamePause.setDisable(false);
			toggleGameStart.setText("Stop game");
			toggleGamePause.setText("Pause game (P)");
			toggleGamePauseMI.setDisable(false);
			break;
		case GAME_OVER:
			restartGame.setDisable(false);
			restartGameMI.setDisable(false);
			toggleGamePause.setDisable(true);
			toggleGamePauseMI.setDisable(true);
			break;
		case GAME_STOPPED:
			restartGame.setDisable(true);
			restartGameMI.setDisable(true);
			toggleGamePause.setDisable(true);
			toggleGameStart.setText("Start game");
			toggleGamePause.setText("Pause game (P)");
			toggleGamePauseMI.setDisable(true);
			game.checkStartability();
			break;
		default:
			break;
		}
	}

	/**
	 * Creates the @link{Game} instance for the concrete game
	 */
	protected abstract G createGame();

	/**
	 * Creates the menu bar at the top of the GUI.
	 */
	private MenuBar createMenuBar() {
		// DATA MENU
		MenuItem newLevelMI = new MenuItem("Create new Level");
		newLevelMI.setOnAction(ae -> newLevel());
		newLevelMI.setAccelerator(KeyCombination.valueOf("Ctrl+N"));
		newLevelMI.disableProperty().bind(game.getRunningProperty());
		MenuItem loadLevelMI = new MenuItem("Load");
		loadLevelMI.setOnAction(ae -> loadLevel());
		loadLevelMI.setAccelerator(KeyCombination.valueOf("Ctrl+L"));
		loadLevelMI.disableProperty().bind(game.getRunningProperty());
		MenuItem saveLevelMI = new MenuItem("Save");
		saveLevelMI.setOnAction(ae -> saveLevel());
		saveLevelMI.setAccelerator(KeyCombination.valueOf("Ctrl+S"));
		saveLevelMI.disableProperty().bind(game.getRunningProperty());
		MenuItem saveLevelAsMI = new MenuItem("Save as...");
		saveLevelAsMI.setOnAction(ae -> saveLevelAs());
		saveLevelAsMI.disableProperty().bind(game.getRunningProperty());
		MenuItem quitMI = new MenuItem("Quit");
		quitMI.setOnAction(ae -> quit());
		quitMI.setAccelerator(KeyCombination.valueOf("Ctrl+Q"));
		Menu dataMenu = new Menu("Data");
		dataMenu.getItems().addAll(newLevelMI, new SeparatorMenuItem(), loadLevelMI, saveLevelMI, saveLevelAsMI,
				new SeparatorMenuItem(), quitMI);

		// START MENU
		startMultipleRunsMI = new MenuItem("Start multiple Runs");
		startMultipleRunsMI.setDisable(true);
		startMultipleRunsMI.setOnAction(ae -> startMultipleRuns());
		MenuItem automatedTestingMI = new MenuItem("Run testing script");
		automatedTestingMI.setOnAction(ae -> AutomatedTester.test("automated_testing.txt", (VSPacmanGame) game));
		toggleGamePauseMI = new MenuItem("Pause/Unpause Game");
		toggleGamePauseMI.setAccelerator(KeyCombination.valueOf("P"));
		toggleGamePauseMI.setOnAction(ae -> toggleGamePause());
		toggleGamePauseMI.setDisable(true);
		restartGameMI = new MenuItem("Restart Game");
		restartGameMI.setOnAction(ae -> restartGame());
		restartGameMI.setDisable(true);
		restartGameMI.setAccelerator(KeyCombination.valueOf("R"));
		Menu startMenu = new Menu("Start");
		if (game instanceof VSPacmanGame)
			startMenu.getItems().addAll(startMultipleRunsMI, automatedTestingMI, new SeparatorMenuItem(),
					toggleGamePauseMI, restartGameMI);
		else
			startMenu.getItems().addAll(startMultipleRunsMI, new SeparatorMenuItem(), toggleGamePauseMI, restartGameMI);

		// LANGUAGE MENU
		MenuItem germanMI = new MenuItem("Deutsch");
		germanMI.setOnAction(ae -> setLanguage("german"));
		MenuItem englishMI = new MenuItem("English");
		englishMI.setOnAction(ae -> setLanguage("english"));
		Menu languageMenu = new Menu("Change Language");
		languageMenu.getItems().addAll(germanMI, englishMI);

		// Server Menu
		MenuItem configMI = new MenuItem("Configuration");
		configMI.setOnAction(ae -> showConfigView());
		MenuItem aboutMI = new MenuItem("About");
		aboutMI.setOnAction(ae -> MessageView
				.create(primaryStage, "About",
						"Version: 3.0.0\n"
								+ "Copyright 2019 Sample Studio. All rights reserved.")
		.showView());
		Menu serverMenu = new Menu("Server");
		serverMenu.disableProperty().bind(game.getRunningProperty());
		serverMenu.getItems().addAll(configMI, new SeparatorMenuItem());
		serverMenu.getItems().add(aboutMI);

		// CREATE MENU BAR
		MenuBar mb = new MenuBar();
		mb.getMenus().addAll(dataMenu, startMenu);
		mb.getMenus().addAll(createCustomMenus());
		mb.getMenus().addAll(serverMenu);
		return mb;
	}

	/**
	 * @return List of all custom @link{Menu} items used for this game
	 * */
	protected abstract List<Menu> createCustomMenus();

	/**
	 * Creates the main screen containing the plot, graphical level
	 * representation, toolbars and anything else specific to the game
	 * */
	protected abstract Pane createMainPane();

	/**
	 * Creates all elements that represent status information like "current
	 * level" and "score"
	 * */
	protected abstract Node createStatusBar();

	/**
	 * Call this method from @link{#createMainPane} to get game control elements
	 * like "Start game/stop game", "Pause game", "Restart game" and "Restore map"
	 * */
	protected ToolBar createGameControlToolBar() {
		toggleGameStart = new Button("Start game");
		toggleGameStart.setOnAction(ae -> toggleGameStart());
		toggleGameStart.setDisable(true);
		toggleGamePause = new Button("Pause game (P)");
		toggleGamePause.setOnAction(ae -> toggleGamePause());
		toggleGamePause.setDisable(true);
		restartGame = new Button("Restart Game (R)");
		restartGame.setOnAction(ae -> restartGame());
		restartGame.setDisable(true);
		Button restoreMap = new Button("Restore Map");
		restoreMap.setOnAction(ae -> restoreMap());
		restoreMap.disableProperty().bind(game.getRunningProperty());
		// Initialization control buttons:
		ToolBar controls = new ToolBar();
		controls.getItems().addAll(toggleGameStart, toggleGamePause, restartGame, restoreMap);
		return controls;
	}

	/**
	 * Sets up the input overriding the @link{Level}- and @link{Game}
	 * input handlers.
	 * This method is called at the end of @link{#setupGUI()}
	 * */
	protected abstract void setupInput();

	/**
	 * @return List of all available extensions for game levels. Must at least
	 * 		   return one extension.
	 * */
	protected abstract List<String> getLevelExtensions();

	/**
	 * Creates a new game level and loads it
	 * */
	protected abstract void newLevel();

	/**
	 * Opens a file dialog to load a level from file
	 */
	private void loadLevel() {
		FileChooser fileChooser = new FileChooser();

		fileChooser.setInitialDirectory(new File(Constants.LEVEL_PATH));
		for (String extension : getLevelExtensions())
			fileChooser.getExtensionFilters()
			.add(new FileChooser.ExtensionFilter(extension, "*." + extension));

		File selectedFile = fileChooser.showOpenDialog(primaryStage);

		if (selectedFile == null)
			return;

		// verify
		String fileExtension = Util.getFileExtension(selectedFile);
		if (!getLevelExtensions().stream().anyMatch(ext -> ext.equals(fileExtension))) {
			System.err.println("Invalid file extension");
			return;
		}

		// load level
		loadLevel(selectedFile);
	}

	/**
	 * Loads a level from the given file
	 */
	protected void loadLevel(File file) {
		game.getLevelManager().loadLevel(file);
		game.onLevelLoaded();
	}

	/**
	 * Saves the current level, if it has been already saved, no filename is
	 * needed, otherwise it gets saved under user defined filename
	 */
	private void saveLevel() {
		// file exists? no -> search for save new file, yes -> save current level
		String filename = game.getLevel().getName();
		if (new File(Constants.LEVEL_PATH + filename).exists())
			game.getLevelManager().saveLevel(new File(Constants.LEVEL_PATH + filename));
		else
			saveLevelAs();
	}

	/**
	 * Saves the current level at the save path with the save name
	 */
	private void saveLevelAs() {
		FileChooser fileChooser = new FileChooser();

		fileChooser.setInitialDirectory(new File(Constants.LEVEL_PATH));
		for (String extension : getLevelExtensions())
			fileChooser.getExtensionFilters()
			.add(new FileChooser.ExtensionFilter(extension, "*." + extension));

		File selectedFile = fileChooser.showSaveDialog(primaryStage);

		if (selectedFile == null)
			return;
		
		// verify
		String fileExtension = Util.getFileExtension(selectedFile);
		if (fileExtension.isEmpty()) // use first extension as default
			selectedFile = new File(selectedFile.getPath() + "." + getLevelExtensions().get(0));
		else if (!getLevelExtensions().stream().anyMatch(ext -> ext.equals(fileExtension))) {
			System.err.println("Invalid file extension");
			return;
		}

		// save level
		saveLevel(selectedFile);
	}

	protected void saveLevel(File file) {
		game.getLevelManager().saveLevel(file);
	}

	/**
	 * Loads the copy of the original map file
	 */
	protected void restoreMap() {
		game.getLevelManager().resetLevel("level.bak");
		game.onLevelRestored();
	}

	/**
	 * Stops the client connector, closes all client connections
	 * and quits the application
	 */
	protected void quit() {
		Server.getInstance().stopClientConnector();
		Server.getInstance().closeConnections();
		Platform.exit();
	}

	protected abstract void showStatisticView(IGameStatistic statistic);

	/**
	 * Shows the configuration view
	 */
	protected abstract void showConfigView();

	private void setLanguage(String language) {
		// TODO: Implementier mich!
	}

	/**
	 * Switch between fullscreen and windowed mode.
	 * */
	protected void toggleFullscreen() {
		if (primaryStage.isFullScreen()) {
			primaryStage.setFullScreen(false);
			primaryStage.sizeToScene();
			primaryStage.centerOnScreen();
		} else
			primaryStage.setFullScreen(true);
	}

	/**
	 * Toggle between starting and stopping the game
	 */
	protected void toggleGameStart() {
		if (game.isRunning())
			game.stop();
		else
			game.start();
	}

	/**
	 * Toggle between pausing and unpausing the game
	 */
	private void toggleGamePause() {
		if (game.isPaused()) {
			game.unpause();
			toggleGamePause.setText("Pause game (P)");
		} else {
			game.pause();
			toggleGamePause.setText("Unpause game (P)");
		}
	}

	/*
	 * restarts the current game
	 * */
	protected void restartGame() {
		game.restart();
	}

	/**
	 * starts multiple runs via the multiple runs view and shows
	 * the resulting statistic, if there is one
	 */
	private void startMultipleRuns() {
		MultipleRunsView mrv = new MultipleRunsView(primaryStage, game);
		IGameStatistic statistic = mrv.showView();

		if (statistic != null)
			showStatisticView(statistic);
	}

}
