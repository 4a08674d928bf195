/*
 * Draws the PvP Pacman game on a grid canvas and builds every image it needs into the image cache
 * before play. In init, team-coloured Pacman and ghost sprites are tinted from templates, rotated
 * into four facings, and given a bordered variant for players; the wall tiles and tool icons are
 * also prepared there. Each render pass redraws every tile, draws any actor over its tile, and
 * then shows the remaining turn count. A death explosion pauses the game, plays a four-frame
 * sprite animation on the same canvas, optionally shakes the root pane, and unpauses when the
 * explosion ends.
 */
package de.fh.pacmanVS.GUI;

import de.fh.Constants;
import de.fh.dataManagement.ImageHandler;
import de.fh.dataManagement.ImageHandlerPreprocessor;
import de.fh.game.IGameStatistic;
import de.fh.game.gridBased.ITileType;
import de.fh.game.gridBased.Tile;
import de.fh.game.gridBased.gui.GridBasedGameScene;
import de.fh.networking.Server;
import de.fh.pacmanVS.VSPacman;
import de.fh.pacmanVS.VSPacmanGame;
import de.fh.pacmanVS.VSPacmanGameConfig;
import de.fh.pacmanVS.VSPacmanStatistic;
import de.fh.pacmanVS.enums.Team;
import de.fh.pacmanVS.enums.VSPToolType;
import de.fh.pacmanVS.enums.VSPacmanTileType;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

import javafx.animation.Animation;
import javafx.animation.ParallelTransition;
import javafx.animation.Transition;
import javafx.animation.TranslateTransition;
import javafx.scene.image.Image;
import javafx.scene.image.WritableImage;
import javafx.scene.paint.Color;
import javafx.stage.Stage;
import javafx.util.Duration;

public class VSPacmanGameScene extends GridBasedGameScene {
    
    public VSPacmanGameScene(Stage primaryStage) {
        super(primaryStage, "Pacman VS");
    }
    
    @Override
    protected void setupGUI() {
        super.setupGUI();
        
        // Runs once after the base GUI is built, switching the editor's player-placement toggle
        // from its inherited state.
        togglePlacePlayersInEditor();
    }
    
    @Override
    protected void init() {
        // Hex RGB strings; an alpha pair is appended below, so FF gives opaque Pacman colours and
        // A0 or B0 give see-through ghosts.
        final String blue = "0c2da7", red = "ff0701";
        
        final String pmBlue = "pacman_blue", pmRed = "pacman_red";
        final String gBlue = "ghost_blue", gRed = "ghost_red";
        
        
        // Actors mit unterschiedlichen Farben erzeugen
        ImageHandlerPreprocessor.storeImage("pacman_template");
        Image pacmanTemplate = ImageHandlerPreprocessor.retrieveImage("pacman_template");
        ImageHandlerPreprocessor.storeImageOrDefault(pmBlue,
                ImageHandler.colorTransparency(pacmanTemplate, Color.valueOf("#"+blue+"FF")));
        ImageHandlerPreprocessor.storeImageOrDefault(pmRed,
                ImageHandler.colorTransparency(pacmanTemplate, Color.valueOf("#"+red+"FF")));
        
        ImageHandlerPreprocessor.storeImage("ghost_template");
        Image ghostTemplate = ImageHandlerPreprocessor.retrieveImage("ghost_template");
        ImageHandlerPreprocessor.storeImageOrDefault(gBlue,
                ImageHandler.colorTransparency(ghostTemplate, Color.valueOf("#"+blue+"A0")));
        ImageHandlerPreprocessor.storeImageOrDefault(gRed,
                ImageHandler.colorTransparency(ghostTemplate, Color.valueOf("#"+red+"B0")));
        
        
        // The plain tinted sprites become the "_bot" variants in four facings; the same images get
        // a border merged on below to make the player variants.
        Image pacmanBlueBot = ImageHandlerPreprocessor.retrieveImage(pmBlue);
        storeImagesForEachDirection(pmBlue+"_bot", pacmanBlueBot);
        Image pacmanRedBot = ImageHandlerPreprocessor.retrieveImage(pmRed);
        storeImagesForEachDirection(pmRed+"_bot", pacmanRedBot);
        Image ghostBlueBot = ImageHandlerPreprocessor.retrieveImage(gBlue);
        storeImagesForEachDirection(gBlue+"_bot", ghostBlueBot);
        Image ghostRedBot = ImageHandlerPreprocessor.retrieveImage(gRed);
        storeImagesForEachDirection(gRed+"_bot", ghostRedBot);
        
        
        // Spieler zu den Bots hinzuzeichnen
        Image ghostBorder = ImageHandlerPreprocessor.loadImage("ghost_border");
        Image pacmanBorder = ImageHandlerPreprocessor.loadImage("pacman_border");
        
        Image pacmanBlue = ImageHandler.mergeImagesWithTransparency(pacmanBlueBot, pacmanBorder);
        storeImagesForEachDirection(pmBlue, pacmanBlue);
        Image pacmanRed = ImageHandler.mergeImagesWithTransparency(pacmanRedBot, pacmanBorder);
        storeImagesForEachDirection(pmRed, pacmanRed);
        
        Image ghostBlue = ImageHandler.mergeImagesWithTransparency(ghostBlueBot, ghostBorder);
        storeImagesForEachDirection(gBlue, ghostBlue);
        Image ghostRed = ImageHandler.mergeImagesWithTransparency(ghostRedBot, ghostBorder);
        storeImagesForEachDirection(gRed, ghostRed);
        
        
        // Tilemap initialisieren
        ImageHandlerPreprocessor.storeImage("empty", ImageHandler.createImage(Color.BLACK, 16, 16));
        
        // Cuts each wall sheet into 4 by 3 pieces of 16 by 16 pixels, stored with an index suffix
        // such as "pacman_wall_blue0" to "pacman_wall_blue11".
        ImageHandlerPreprocessor.storeSubImages("pacman_wall_blue", 16, 16, 4, 3);
        ImageHandlerPreprocessor.storeSubImages("pacman_wall_red", 16, 16, 4, 3);
        
        // Merges the full red ghost with the first of two horizontal slices of the blue ghost,
        // then removes transparency.
        ImageHandlerPreprocessor.storeImage("ghostVS",
                ImageHandler.removeTransparency(
                    ImageHandler.mergeImages(ghostRedBot,
                                             ImageHandler.createSubImages(ghostBlueBot, 2, 1)[0])));
        
        
        // Tool Bilder
        ImageHandlerPreprocessor.storeImage("cherry");
        ImageHandlerPreprocessor.storeImage(VSPToolType.EMPTY.getIconImageName());
        ImageHandlerPreprocessor.storeImage(VSPToolType.DOT.getIconImageName());
        
        // Blank canvas for the wall tool icon. The 0 and 16 offsets lay four 16-pixel pieces out
        // as a 2 by 2 grid, with blue pieces in the left column and red pieces in the right.
        WritableImage img = new WritableImage(Constants.IMAGE_WIDTH, Constants.IMAGE_HEIGHT);
        ImageHandlerPreprocessor.storeImage(VSPToolType.WALL.getIconImageName(),
                ImageHandler.mergeImages(
                        ImageHandler.mergeImages(
                                ImageHandler.mergeImages(
                                    ImageHandler.mergeImages(img,
                                            ImageHandlerPreprocessor.retrieveImage("pacman_wall_blue0")),
                                    ImageHandlerPreprocessor.retrieveImage("pacman_wall_blue4"),
                                    0, 16),
                                ImageHandlerPreprocessor.retrieveImage("pacman_wall_red1"),
                                16, 0),
                        ImageHandlerPreprocessor.retrieveImage("pacman_wall_red5"),
                        16, 16));
        
        
        // nötige Farben
        backgroundColor = Color.GREY;
        emptyTileColor = Color.BLACK;
        mouseBoxColor = Color.WHITE;
    }
    
    /**
     * Erzeugt für jede Himmelsrichtung ein entsprechend gedrehtes Bild und speichert es.
     * @param name Namenspräfix der gespeicherten Bilder
     * @param img nach Osten gerichtetes Bild
     */
    private void storeImagesForEachDirection(String name, Image img) {
        // The source image faces east, so a left turn gives north, a right turn gives south and a
        // horizontal mirror gives west. Keys look like "pacman_blue_NORTH".
        ImageHandlerPreprocessor.storeImage(name + "_NORTH",
                                            ImageHandler.turnLeft(img));
        ImageHandlerPreprocessor.storeImage(name + "_SOUTH",
                                            ImageHandler.turnRight(img));
        ImageHandlerPreprocessor.storeImage(name + "_WEST",
                                            ImageHandler.invertHorizontally(img));
        ImageHandlerPreprocessor.storeImage(name + "_EAST", img);
    }
    
    
    @Override
    protected VSPacmanGame createGame() {
        return new VSPacmanGame();
    }
    
    @Override
    protected void showConfigView() {
        new VSPacmanGameConfigView(primaryStage, Server.getInstance().getConfig(),
                                   (VSPacmanGameConfig)game.getConfig()).showView();
    }
    
    @Override
    protected ITileType[] getTileTypes() {
        // The editor offers these four tools in this order.
        List<VSPToolType> types = new LinkedList<>();
        types.add(VSPToolType.EMPTY);
        types.add(VSPToolType.WALL);
        types.add(VSPToolType.DOT);
        types.add(VSPToolType.BOT_R);
        return types.toArray(new ITileType[types.size()]);
    }
    
    @Override
    protected ITileType getEmptyTileType() {
        return VSPacmanTileType.EMPTY;
    }
    
    @Override
    protected List<String> getLevelExtensions() {
        return Arrays.asList("pmvsl");
    }
    
    @Override
    protected void showStatisticView(IGameStatistic statistic) {
        VSPacmanStatisticView.create(primaryStage, (VSPacmanStatistic)statistic).showView();
    }
    
    @Override
    protected void render() {
        // The whole canvas is cleared and redrawn on every frame, so nothing from the previous
        // frame remains.
        this.clearCanvas();
        
        Tile[][] tiles = game.getLevel().getTiles();
        
        // Tiles rendern
        for (int x = 0; x < tiles.length; x++) {
            // Uses the height of column 0 for every column, which assumes the tile array is
            // rectangular.
            for (int y = 0; y < tiles[0].length; y++) {
                // Case 1 is an empty tile with no actor, so only the background colour is drawn.
                if (tiles[x][y].getType() == getEmptyTileType()
                        && tiles[x][y].getEntity() == null) {
                    
                    // Hintergrundfarbe für leere Tiles zeichnen
                    gc.setFill(emptyTileColor);
                    gc.fillRect(gameXToLocalX(x), gameYToLocalY(y), Constants.IMAGE_WIDTH, Constants.IMAGE_HEIGHT);
                }
                else if (tiles[x][y].getEntity() != null) {
                    // Tile-Type darunter zeichnen
                    if (tiles[x][y].getType() == getEmptyTileType()) {
                        gc.setFill(emptyTileColor);
                        gc.fillRect(gameXToLocalX(x), gameYToLocalY(y), Constants.IMAGE_WIDTH, Constants.IMAGE_HEIGHT);
                    }
                    else
                        gc.drawImage(ImageHandlerPreprocessor.retrieveImage(tiles[x][y].getType().getTileImageName()),
                                     gameXToLocalX(x), gameYToLocalY(y));
                    
                    // Actor darüber zeichnen
                    renderEntity((VSPacman)tiles[x][y].getEntity(), gameXToLocalX(x), gameYToLocalY(y));
                }
                else {
                    // Tile-Bild zeichnen
                    gc.drawImage(ImageHandlerPreprocessor.retrieveImage(tiles[x][y].getImageName()),
                                 gameXToLocalX(x), gameYToLocalY(y));
                }
            }
        }
        
        // verbleibende Runden anzeigen
        int remainingTurns = ((VSPacmanGameConfig)((VSPacmanGame)game).getConfig()).getMaxTurns()
                                            - ((VSPacmanGame)game).getTurn();
        gc.setFill(Color.WHITE);
        gc.fillText("Verbleibende Runden: " + remainingTurns, gameXToLocalX(game.getLevel().getWidth() / 2), 20);
    }
    
    /**
     * Zeichnet einen VSPacman, bevorzugt mit seinem eigenen Bild.
     */
    private void renderEntity(VSPacman entity, double x, double y) {
        if (entity == null) return;
        
        // A custom image takes priority over the team default whenever the image handler knows the
        // name.
        String customImageName = entity.getCustomImageName();
        
        // Bild im Bild-Handler schon vorhanden?
        if (ImageHandler.discoveredImage(customImageName)) {
            // Bild für alle Richtungen erstellt?
            if (!ImageHandler.hasImage(customImageName+"_SOUTH")) {
                storeImagesForEachDirection(customImageName, ImageHandlerPreprocessor.loadImage(customImageName));
            }
            
            // Bild der richtigen Richtung anzeichnen
            gc.drawImage(ImageHandlerPreprocessor.retrieveImage(customImageName+"_"+entity.getDir()), x, y);
        }
        else {
            // Default Bild anzeichnen
            gc.drawImage(ImageHandlerPreprocessor.retrieveImage(entity.getImageName()), x, y);
        }
    }
    
    /**
     * Zeichnet die Pacman-Explosion auf einem beliebigen Tile.
     * Spiel wird pausiert, bis die Animation vorbei ist.
     */
    public void showDeathAnimation(int x, int y) {
        // The tile at (x, y) must still hold a VSPacman; the team colour chosen here picks which
        // explosion sheet to load.
        final String imageName = ((VSPacman)game.getLevel().getTileAt(x, y).getEntity())
                                .getTeam() == Team.BLUE
                                     ? "explosion_blue"
                                     : "explosion_red";
        // Four 96 by 96 frames are cut from a 2 by 2 sheet.
        final Image[] images = ImageHandlerPreprocessor.loadSubImages(imageName, 96, 96, 2, 2);
        
        // Animation der Explosion
        Animation animation = new Transition() {
            private double targetX, targetY;
            private int index = 0;
            private double intervalEnd;
            
            {
                // This centres the 96-pixel frame on the tile. With the +16 offset, the frame's
                // left edge lands 48 - 16 = 32 pixels left of the tile's local x.
                targetX = gameXToLocalX(x) - images[0].getWidth() / 2 + 16;
                targetY = gameYToLocalY(y) - images[0].getHeight() / 2 + 16;
                // Each of the 4 frames covers a quarter of the progress range, so about 175 ms of
                // the 700 ms cycle.
                intervalEnd = 1.0 / images.length;
                
                setCycleDuration(Duration.millis(700));
            }
            
            @Override
            protected void interpolate(double frac) {
                // The current frame is drawn on every tick, and the index advances once progress
                // passes the current quarter boundary.
                gc.drawImage(images[index],
                             targetX, targetY);
                
                if (frac >= intervalEnd) {
                    ++index;
                    intervalEnd += 1.0 / images.length;
                }
            }
        };
        // The game is unpaused only when the explosion itself finishes, not when the shake does.
        animation.setOnFinished(event -> game.unpause());
        
        // Zittern bei der Explosion
        final int cycles = 5;
        // Each shake cycle lasts 700 / 5 = 140 ms, so the 5 cycles together match the 700 ms
        // explosion.
        TranslateTransition tt = new TranslateTransition(Duration.millis(700 / cycles), rootBP);
        tt.setFromX(0);
        Random rnd = new Random();
        // The first swing goes 15 pixels to a random side.
        tt.setToX(rnd.nextInt(2) == 0 ? 15 : -15);
        tt.setCycleCount(cycles);
        tt.setAutoReverse(true);
        // With 5 auto-reversing cycles the pane ends on the far side, since cycles 1, 3 and 5 move
        // outward, so translateX is reset to 0 afterwards.
        tt.setOnFinished(event -> rootBP.setTranslateX(0));
        
        // Pausing happens before either animation starts, which keeps game turns from advancing
        // while the explosion plays.
        game.pause();
        // Zittern nur, wenn Death Animations erlaubt sind oder im Turniermodus
        if (
                   (!VSPacmanGameConfig.getInstance().getAllowDeathAnimation()) &&
                   !Constants.TOURNAMENT_MODE
                ) {
            animation.play();
        }
        else {
            // Both animations start together and run for the same 700 ms.
            new ParallelTransition(animation, tt).play();
        }
    }
}
