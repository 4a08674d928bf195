package de.fh.game.GUI;

import de.fh.game.Game;
import de.fh.game.IGameResult;
import de.fh.game.IGameStatistic;

import java.util.LinkedList;

import javafx.concurrent.Task;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressBar;
import javafx.scene.control.TextField;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

/**
 * Window to start automatic many runs automatically and display a progress bar.<br>
 * Create new instances using {@link #MultipleRunsView(Stage, Game)}
 */
public class MultipleRunsView extends Stage {

	private static final int DEFAULT_NUMBER_OF_RUNS = 10;
	private Stage primaryStage;
	private BorderPane rootBP;
	private Game<?> game;
	private MultipleRunsTask mgt;

	/**
	 * Create a new program window.<br>
	 * After creation, the new window can be shown by calling {@link #showView()}.
	 * 
	 * @param primaryStage
	 * 	  the main program window
	 * @param game
	 */
	public MultipleRunsView(Stage primaryStage, Game<?> game) {
		// Opened modal to the main window, so the main window blocks input while runs execute.
		super(StageStyle.DECORATED);
		this.primaryStage = primaryStage;
		this.game = game;

		initOwner(primaryStage);
		initModality(Modality.WINDOW_MODAL);
		setTitle("Multiple Runs");

		rootBP = new BorderPane();
		rootBP.setPrefWidth(260);

		enterNumberOfRuns();
		rootBP.setOnKeyPressed(ke -> GUIUtil.fireButtonsOnEnter(ke, rootBP));

		Scene scene = new Scene(rootBP);
		setScene(scene);
	}

	/**
	 * Display a window to enter the desired number of runs.
	 */
	private void enterNumberOfRuns() {
		rootBP.getChildren().clear();
		Label label = new Label("Please enter the desired number of runs.");
		TextField multipleRunsTF = new TextField(DEFAULT_NUMBER_OF_RUNS + "");
		Button okB = new Button("OK");
		okB.setOnAction(ae -> {
			int numberOfRuns;
			try {
				numberOfRuns = Integer.parseInt(multipleRunsTF.getText());
				// Zero and negative counts go through the same error message as non-numeric input.
				if (numberOfRuns < 1)
					throw new NumberFormatException();
				executeMultipleRuns(numberOfRuns);
			} catch (NumberFormatException e) {
				MessageView.create(primaryStage, "Error", "Please enter only positive integer values.").showView();
			}
		});
		
		Button cancelB = new Button("Cancel");
		cancelB.setOnAction(ae -> close());
		
		Button hundredB = new Button("100 runs");
		hundredB.setOnAction(ae -> executeMultipleRuns(100));
		
		multipleRunsTF.setOnAction(ae -> okB.fire());

		VBox vb = new VBox();
		vb.setPadding(new Insets(10));
		vb.setSpacing(5.0);
		vb.setAlignment(Pos.CENTER);
		vb.getChildren().addAll(label, multipleRunsTF, okB, hundredB, cancelB);

		rootBP.setCenter(vb);
	}

	/**
	 * Execute the game with a specified number of runs an display a progress bar.<br>
	 * Use {@link #showView()} to display the Stage and execute the runs.
	 * 
	 * @param n
	 *     the number of runs the game should execute
	 */
	private void executeMultipleRuns(int n) {
		rootBP.getChildren().clear();

		Label label = new Label("Please wait for all runs to finish.");
		ProgressBar progressBar = new ProgressBar();
		progressBar.setPrefWidth(300);
		Button cancelB = new Button("Cancel");
		cancelB.setOnAction(ae -> {
			mgt.cancel();
			close();
		});

		VBox vb = new VBox();
		vb.setPadding(new Insets(20, 5, 5, 5));
		vb.setAlignment(Pos.CENTER);
		vb.getChildren().addAll(label, progressBar, cancelB);
		VBox.setVgrow(progressBar, Priority.ALWAYS);

		rootBP.setCenter(vb);

		mgt = new MultipleRunsTask(n);

		progressBar.progressProperty().bind(mgt.progressProperty());

		// Closing makes showAndWait() in showView() return with the finished statistic.
		mgt.setOnSucceeded(wse -> close());
		// Closing by the window's close button cancels as well, so the statistic covers only
		// completed runs.
		setOnCloseRequest(we -> mgt.cancel());

		Thread runner = new Thread(mgt);
		// A daemon thread, so an unfinished batch does not keep the JVM alive after the window
		// system exits.
		runner.setDaemon(true);
		runner.start();
	}

	/**
	 * Display the View and execute the runs.
	 * 
	 * @return
	 *     the statistic of the executed runs
	 */
	public IGameStatistic showView() {
		showAndWait();
		// Null when the window closed before any batch started. The statistic also stays null when
		// the game could not be prepared, or when cancelled before a run finished.
		return mgt == null ? null : mgt.statistic;
	}

	/**
	 * class to repeat runs in a new Thread (update the progress bar and cancel the runs)
	 */
	private class MultipleRunsTask extends Task<Void> {

		/**
		 * Doubles, so the division at updateProgress gives a fraction, not integer division.
		 */
		private double currentRun;
		private double maxNumberOfRuns;
		private LinkedList<IGameResult> results;
		private IGameStatistic statistic;

		/**
		 * create new Task
		 * 
		 * @param maxGames
		 *     the total number of runs
		 */
		public MultipleRunsTask(int maxGames) {
			this.maxNumberOfRuns = maxGames;
			this.results = new LinkedList<>();
		}

		@Override
		protected Void call() throws Exception {
			boolean gamePrepared = game.prepareGameStart();
			if (!gamePrepared) return null;
			// Until this call the bar is indeterminate; preparing the game may take a while.
			updateProgress(0, 1);
			try {
				while (currentRun < maxNumberOfRuns && !isCancelled()) {
					game.executeSingleRun();
					currentRun++;
					synchronized (results) {
						// Checked under the same lock cancel() uses, so no result is added after
						// cancel() has computed the statistic from the list.
						if (!isCancelled())
							results.add(game.calcResult());
					}
					game.restart();
					// Example: after 3 of 10 runs the bar shows 0.3.
					updateProgress(currentRun / maxNumberOfRuns, 1);
				}
			} catch (Exception e) {
				e.printStackTrace();
				// The level is restored from the backup on failure as well; a statistic is built
				// only if at least one run produced a result.
				game.getLevelManager().resetLevel("level.bak");
				if (!results.isEmpty())
					statistic = game.calcStatistic(results);
				return null;
			}
			game.endGame();
			// restore the level at the end
			game.getLevelManager().resetLevel("level.bak");
			statistic = game.calcStatistic(results);
			return null;
		}

		// call game.stop() and calculate the results up to this point
		@Override
		public boolean cancel(boolean mayInterruptIfRunning) {
			boolean cancel = super.cancel(mayInterruptIfRunning);
			if (cancel) {
				game.stop();
				synchronized (results) {
					if (!results.isEmpty())
						statistic = game.calcStatistic(results);
				}
			}
			return cancel;
		}
	}

}
