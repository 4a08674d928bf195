/*
 * A JavaFX window that shows a VSPacmanStatistic as a scrollable two-column grid. It starts with
 * summary values, then lists per-participant rows for dots eaten, deaths and eaten Pacman for each
 * team, and ends with a table comparing the shortest and longest game. The constructor and create
 * only set the owner and keep the statistic. Nothing is read from it until showView, which builds
 * every node, installs the scene and blocks in showAndWait until OK closes the window. Two private
 * helpers build the nested table and the per-participant rows that showView appends.
 */
package de.fh.pacmanVS.GUI;

import de.fh.game.GUI.GUIUtil;
import de.fh.game.GUI.RoundedLabel;
import de.fh.game.IParticipant;
import de.fh.pacmanVS.VSPacmanStatistic;

import java.util.Hashtable;
import java.util.Map;

import javafx.geometry.HPos;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ScrollPane;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;
import javafx.stage.Stage;

public class VSPacmanStatisticView extends Stage
{
	/**
	 * Holds a reference to the statistic, which is read only when showView runs, so the window
	 * shows the values it holds at that moment.
	 */
	private VSPacmanStatistic statistic;		

	public VSPacmanStatisticView(Stage primaryStage, VSPacmanStatistic statistic) 
	{
		// JavaFX allows initOwner only before the stage is first shown, so the owner is set here
		// rather than in showView.
		this.initOwner(primaryStage);
		this.statistic = statistic;
	}
	

	public void showView() 
	{
		this.setTitle("PacmanVS Statistic");
		
		Label nrOfGamesL = new Label("Nr of games:");
		// Appending "" turns the numeric game count into the label text.
		Label nogL = new Label(statistic.getNrOfGames() + "");
		
		Label winRateBlueL = new Label("Winrate (Blue):");
		RoundedLabel wrBlueL = new RoundedLabel(statistic.getWinRateBlue(), " %", 2);		
		Label winRateRedL = new Label("Winrate (Red):");
		RoundedLabel wrRedL = new RoundedLabel(statistic.getWinRateRed(), " %", 2);
		
		Label totalDotsL = new Label("Total Dots:");
		Label tdL = new Label(statistic.getTotalDots() + "");

		Label totalDeathsBlueL = new Label("Total Deaths (Blue):");
		// Total deaths are derived by treating each participant's value as a per-game mean,
		// summing those values and multiplying by the game count. For example, 1.5 and 0.5 over 4
		// games give (1.5 + 0.5) * 4 = 8.
		RoundedLabel tdbL = new RoundedLabel(statistic.getAvrgDeathsBlue().entrySet().stream().mapToDouble(e -> e.getValue()).sum() * statistic.getNrOfGames(), 3);

		
		Label totalDeathsRedL = new Label("Total Deaths (Red):");
		RoundedLabel tdrL = new RoundedLabel(statistic.getAvrgDeathsRed().entrySet().stream().mapToDouble(e -> e.getValue()).sum() * statistic.getNrOfGames(), 3);
		
		Label avrgRemainingDotsBlueL = new Label("Average remaining dots (Blue):");
		RoundedLabel ardBlueL = new RoundedLabel(statistic.getAvrgRemainingDotsBlue(), 3);
		Label avrgRemainingDotsRedL = new Label("Average remaining dots (Red):");
		RoundedLabel ardRedL = new RoundedLabel(statistic.getAvrgRemainingDotsRed(), 3);	
		
		Label avrgDotsEatenBlueL = new Label("Average dots eaten (Blue):");
		// Bold marks the section headers that precede the per-participant rows. The other labels
		// keep the default font.
		avrgDotsEatenBlueL.setFont(Font.font("", FontWeight.BOLD, 12));
		Label avrgDotsEatenRedL = new Label("Average dots eaten (Red):");
		avrgDotsEatenRedL.setFont(Font.font("", FontWeight.BOLD, 12));
		
		Label avrgDeathsBlueL = new Label("Average deaths (Blue):");
		avrgDeathsBlueL.setFont(Font.font("", FontWeight.BOLD, 12));		
		Label avrgDeathsRedL = new Label("Average deaths (Red):");
		avrgDeathsRedL.setFont(Font.font("", FontWeight.BOLD, 12));
		
		Label avrgEatenPacmanBlueL = new Label("Average eaten Pacman (Blue):");
		avrgEatenPacmanBlueL.setFont(Font.font("", FontWeight.BOLD, 12));		
		Label avrgEatenPacmanRedL = new Label("Average eaten Pacman (Red):");
		avrgEatenPacmanRedL.setFont(Font.font("", FontWeight.BOLD, 12));
		
		GridPane longestShortestTableGP = createLongestShortestTableGP(statistic);
				
		GridPane gp = new GridPane();
		gp.setAlignment(Pos.CENTER);
		gp.setPadding(new Insets(10));
		gp.setHgap(5);
		gp.setVgap(5);
		
		// Only the value cells are right-aligned, so numbers line up against the column edge while
		// captions stay left.
		GridPane.setHalignment(nogL, HPos.RIGHT);
		GridPane.setHalignment(wrBlueL, HPos.RIGHT);
		GridPane.setHalignment(wrRedL, HPos.RIGHT);
		GridPane.setHalignment(tdL, HPos.RIGHT);
		GridPane.setHalignment(tdbL, HPos.RIGHT);
		GridPane.setHalignment(tdrL, HPos.RIGHT);
		GridPane.setHalignment(ardBlueL, HPos.RIGHT);
		GridPane.setHalignment(ardRedL, HPos.RIGHT);
		GridPane.setHalignment(longestShortestTableGP, HPos.CENTER);
		// Spanning both columns lets the nested table sit centred across the full grid width
		// instead of squeezing into the caption column.
		GridPane.setColumnSpan(longestShortestTableGP, 2);
		
		// i is the running row index. Every addRow post-increments it, so sections follow each
		// other with no gaps, and a row inserted anywhere pushes everything below it down.
		int i = 0;
		gp.addRow(i++, nrOfGamesL, nogL);
		gp.addRow(i++, winRateBlueL, wrBlueL);
		gp.addRow(i++, winRateRedL, wrRedL);
		gp.addRow(i++, totalDotsL, tdL);
		gp.addRow(i++, totalDeathsBlueL, tdbL);
		gp.addRow(i++, totalDeathsRedL, tdrL);
		gp.addRow(i++, avrgRemainingDotsBlueL, ardBlueL);
		gp.addRow(i++, avrgRemainingDotsRedL, ardRedL);
		
		gp.addRow(i++, avrgDotsEatenBlueL);
		// Each participant adds one row. Hashtable iteration order is unspecified, so participants
		// may appear in a different order from section to section.
		for(Node[] row : this.hashtableToNodeArray(statistic.getAvrgEatenDotsBlue()))
			gp.addRow(i++, row);
		
		gp.addRow(i++, avrgDotsEatenRedL);
		for(Node[] row : this.hashtableToNodeArray(statistic.getAvrgEatenDotsRed()))
			gp.addRow(i++, row);		
		
		gp.addRow(i++, avrgDeathsBlueL);
		for(Node[] row : this.hashtableToNodeArray(statistic.getAvrgDeathsBlue()))
			gp.addRow(i++, row);
		
		gp.addRow(i++, avrgDeathsRedL);
		for(Node[] row : this.hashtableToNodeArray(statistic.getAvrgDeathsRed()))
			gp.addRow(i++, row);
		
		gp.addRow(i++, avrgEatenPacmanBlueL);
		for(Node[] row : this.hashtableToNodeArray(statistic.getAvrgEatenPacmanBlue()))
			gp.addRow(i++, row);
		
		gp.addRow(i++, avrgEatenPacmanRedL);
		for(Node[] row : this.hashtableToNodeArray(statistic.getAvrgEatenPacmanRed()))
			gp.addRow(i++, row);		
		
		gp.addRow(i++, longestShortestTableGP);			
				
		//set buttons
		Button ok = new Button("OK");
		ok.setPrefWidth(80);
		ok.setOnAction(ae -> this.close());
		
		HBox hb = new HBox(ok);
		hb.setPadding(new Insets(5));
		hb.setAlignment(Pos.CENTER);
		
		BorderPane bp = new BorderPane();
		bp.setPrefWidth(300);
		bp.setPrefHeight(300);
		// Wrapping the grid in a ScrollPane keeps every row reachable when the content exceeds the
		// 300 by 300 preferred size.
		bp.setCenter(new ScrollPane(gp));
		bp.setBottom(hb);
		bp.setOnKeyPressed(ke -> GUIUtil.fireButtonsOnEnter(ke, bp));
		
		Scene scene = new Scene(bp);		
		this.setScene(scene);
		// showAndWait blocks the caller until the window closes, and JavaFX requires it to run on
		// the FX application thread.
		this.showAndWait();
	}

	/**
	 * Builds a four-row, three-column table: a header row, then turns and remaining dots for each
	 * team, with the shortest game in the middle column and the longest game in the right column.
	 */
	private GridPane createLongestShortestTableGP(VSPacmanStatistic statistic) 
	{
		GridPane longestShortestTableGP = new GridPane();
		longestShortestTableGP.setHgap(5);
		
		// The empty label fills the corner cell so the two headers sit above their value columns.
		longestShortestTableGP.addRow(0, new Label(""), new Label("Shortest Run"), new Label("Longest Run"));
		
		Label minT = new Label(statistic.getShortestGame().getTurns() + "");
		Label maxT = new Label(statistic.getLongestGame().getTurns() + "");
		Label minRDBlue = new Label(statistic.getShortestGame().getRemainingDotsBlue() + "");
		Label maxRDBlue = new Label(statistic.getLongestGame().getRemainingDotsBlue() + "");
		Label minRDRed = new Label(statistic.getShortestGame().getRemainingDotsRed() + "");
		Label maxRDRed = new Label(statistic.getLongestGame().getRemainingDotsRed() + "");

		GridPane.setHalignment(minT, HPos.CENTER);
		GridPane.setHalignment(maxT, HPos.CENTER);
		GridPane.setHalignment(minRDBlue, HPos.CENTER);
		GridPane.setHalignment(maxRDBlue, HPos.CENTER);
		GridPane.setHalignment(minRDRed, HPos.CENTER);
		GridPane.setHalignment(maxRDRed, HPos.CENTER);
		
		longestShortestTableGP.addRow(1, new Label("Turns:"), minT, maxT);
		longestShortestTableGP.addRow(2, new Label("Remaining dots (Blue):"), minRDBlue, maxRDBlue);
		longestShortestTableGP.addRow(3, new Label("Remaining dots (Red):"), minRDRed, maxRDRed);
		
		return longestShortestTableGP;
	}


	/**
	 * Turns the map into one caption-and-value row per entry. The array is sized from the map
	 * before the loop, so an empty map gives no rows and only the section header shows.
	 */
	private Node[][] hashtableToNodeArray(Hashtable<IParticipant, Double> hashtable) 
	{
		Node[][] nodes = new Node[hashtable.size()][];
		int i = 0;
		for(Map.Entry<IParticipant, Double> entry : hashtable.entrySet()) 
		{
			Label keyL = new Label(entry.getKey().getName() + ": ");
			RoundedLabel valL = new RoundedLabel(entry.getValue(), 2);
			GridPane.setHalignment(valL, HPos.RIGHT);
			nodes[i++] = new Node[]{ keyL, valL };
		}
		return nodes;
	}

	/**
	 * Static factory that only constructs the view. The caller must still call showView to display
	 * it.
	 */
	public static VSPacmanStatisticView create(Stage primaryStage, VSPacmanStatistic statistic) 
	{
		return new VSPacmanStatisticView(primaryStage, statistic);
	}
}
