/*
 * Runs one networked two-team pacman match on a grid whose width is split into two halves, and
 * scores one or many such matches. canStart and createLevel check and shape the level, initialize
 * sends each agent its start info and builds an alternating turn order, and runGameTick then walks
 * that order once per turn: it exchanges percept, action and effect with remote players and lets
 * bots act directly. The fields turn, totalDots and participants are shared state that initialize
 * resets and the tick, end check and scoring read. When isGameover fires, calcResult scores the
 * board and the result goes to every player and bot, and calcStatistic later averages a list of
 * such results.
 */
package de.fh.pacmanVS;

import de.fh.Constants;
import de.fh.game.IGameResult;
import de.fh.game.IGameStatistic;
import de.fh.game.IParticipant;
import de.fh.game.IncompatibleAgentTypeException;
import de.fh.game.Player;
import de.fh.game.gridBased.GridBasedGame;
import de.fh.game.gridBased.GridBasedLevel;
import de.fh.game.gridBased.GridBasedLevelParser;
import de.fh.game.gridBased.GridEntity;
import de.fh.game.gridBased.IBot;
import de.fh.game.gridBased.Tile;
import de.fh.networking.ClientDisconnectedException;
import de.fh.networking.ClientProxy;
import de.fh.pacmanVS.bots.VSBot;
import de.fh.pacmanVS.bots.VSBot_AgentFacade;
import de.fh.pacmanVS.enums.Team;
import de.fh.pacmanVS.enums.VSPacmanAction;
import de.fh.pacmanVS.enums.VSPacmanActionEffect;
import de.fh.pacmanVS.enums.VSPacmanTileType;
import de.fh.util.Vector2;

import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class VSPacmanGame extends GridBasedGame {

    /**
     * turn counts completed ticks and is compared with maxTurns and stored in each result.
     * totalDots is set once in initialize, so it holds the dot count before anything is eaten.
     */
    private int turn, totalDots;
    /**
     * onPlayerKicked removes entries from this list while runGameTick is iterating it, which is
     * why the tick loop reads the size on each pass and steps its index back after a kick.
     */
    private List<IParticipant> participants = new LinkedList<>();          // holds the order of participants (player/bot) to ensure even distribution of players

    public VSPacmanGame() {
        super(new VSPacmanGameConfig());
    }

    @Override
    protected boolean canStart(boolean verbose) {
        // The base checks run first, and a failure there returns before any pacman is counted.
        if(!super.canStart(verbose)) {
            return false;
        }

        // count VS Pacmans on each side
        int vsPacmanOnLeftSide = 0;
        int vsPacmanOnRightSide = 0;
        for(GridEntity ge : ((GridBasedLevel)level).getEntities()) {
            if(ge instanceof VSPacman) {
                // Integer division splits the columns, e.g. width 10 puts columns 0 to 4 on the
                // left and 5 to 9 on the right; createLevel makes the width even so both halves
                // have the same size.
                if(ge.getX() < level.getWidth() / 2) {
                    vsPacmanOnLeftSide++;
                }else {
                    vsPacmanOnRightSide++;
                }

            }
        }

        // check VS Pacmans count
        if(vsPacmanOnLeftSide == 0 || vsPacmanOnRightSide == 0) {
            if(verbose) System.err.println("There has to be at least one VSPacman on each team");
            return false;
        }

        // check equality of VS Pacmans on each side
        if(vsPacmanOnLeftSide != vsPacmanOnRightSide) {
            if(verbose) System.err.println("There has to be an equal number of VSPacman on each team (" + vsPacmanOnLeftSide + " vs " + vsPacmanOnRightSide + ")");
            return false;
        }

        return true;
    }

    @Override
    protected void onPlayerPlaced(Player player) {
        super.onPlayerPlaced(player);
        // Only VSPacman entities get init; any other entity keeps just the base placement.
        if(!(player.getEntity() instanceof VSPacman)) return;
        VSPacman vsp = (VSPacman) player.getEntity();
        vsp.init();
    }

    @Override
    protected void onPlayerKicked(Player p) {
        super.onPlayerKicked(p);
        // Keeps the turn order free of players who are gone.
        participants.remove(p);
    }

    @Override
    protected void onGameRestart() {
        super.onGameRestart();
        // remove old and place new entities
        int x, y;
        // Each player gets a newly created VSPacman at its stored position, which becomes both its
        // entity and the link back to the player before init runs.
        for(Map.Entry<Player, Vector2> entry : playerPositions.entrySet()) {
            x = entry.getValue().getX();
            y = entry.getValue().getY();

            VSPacman vsp = new VSPacman(x, y, level);
            level.placeEntity(vsp, x, y);
            entry.getKey().setEntity(vsp);
            vsp.setParticipant(entry.getKey());
            vsp.init();
        }
    }

    @Override
    protected void initialize() {
        // Both counters are reset here, so every game starts at turn 0 and totalDots reflects the
        // untouched level.
        turn = 0;
        totalDots = countAllDots();
        // set the players playing
        forEachPlayer(player -> {
            player.setPlaying(true);

            // send pacmanstartinfo to each player
            VSPacman pacman = (VSPacman) player.getEntity();
            VSPacmanStartInfo startInfo = calcStartInfo(pacman);
            send(startInfo, player);
        });

        // hand the start info to bots acting as agent facades
        for (IBot bot : ((GridBasedLevel)level).getBots()) {
            // Only facade bots get start info; other bots take none.
            if(bot instanceof VSBot_AgentFacade) {
                ((VSBot_AgentFacade)bot).setStartInfo(calcStartInfo((VSPacman) bot.getEntity()));
            }
        }

        // collect blue and red player/bots
        List<IParticipant> blueParticipants = new LinkedList<>();
        List<IParticipant> redParticipants = new LinkedList<>();
        // Players are collected before bots, so within each team the players come first in the
        // turn order.
        for(Player player : players) {
            if(((VSPacman)player.getEntity()).getTeam() == Team.BLUE) {
                blueParticipants.add(player);
            }else {
                redParticipants.add(player);
            }
        }
        for (IBot bot : ((GridBasedLevel)level).getBots()) {
            if(((VSPacman)bot.getEntity()).getTeam() == Team.BLUE) {
                blueParticipants.add(bot);
            }else {
                redParticipants.add(bot);
            }
        }

        //randomly pick the team which goes first
        Team firstTeam = Team.values()[Constants.random.nextInt(2)];
        participants.clear();
        // The blue count sets the number of rounds, and each round adds one participant of each
        // team with the chosen team first. Example: blue {B1, B2}, red {R1, R2}, first team RED
        // gives R1, B1, R2, B2.
        int i, j = blueParticipants.size();
        for(i = 0; i < j; i++) {
            if(firstTeam == Team.BLUE) {
                participants.add(blueParticipants.remove(0));
                participants.add(redParticipants.remove(0));
            }else {
                participants.add(redParticipants.remove(0));
                participants.add(blueParticipants.remove(0));
            }
        }
    }

    @Override
    protected void runGameTick() {
        // process all players/bots
        for(int i = 0; i < participants.size(); i++) {
            VSPacmanAction agentAction;
            VSPacmanActionEffect actionEffect;
            Object participant = participants.get(i);
            // in between treatment of all participant there might have been a player/bot eating all dots or even one team leaves
            if (!isRunning()) break;
            if(participant instanceof Player) {
                VSPacmanPercept percept;
                Player player = (Player) participant;
                try {
                    // Players marked not playing, e.g. after a GAME_OVER effect, keep their slot
                    // but are skipped.
                    if (!player.isPlaying()) {
                        continue;
                    }
                    // A player that died gets only the DIED message this tick, with no percept or
                    // action. Clearing the flag lets the next tick resume the normal exchange.
                    if (((VSPacman)player.getEntity()).isHasDied()) {
                        send(VSPacmanActionEffect.DIED, player);
                        ((VSPacman) player.getEntity()).setHasDied(false);
                    } else {
                        // The exchange order is percept, then a blocking read of the action, then
                        // the effect of that action, so the client must answer each percept with
                        // exactly one action.
                        percept = ((VSPacman)player.getEntity()).perceive();
                        send(percept, player);

                        // get agent action
                        agentAction = (VSPacmanAction) read(player);
                        actionEffect = ((VSPacman) player.getEntity()).act(agentAction);
                        send(actionEffect, player);
                        // GAME_OVER ends this player's turns, but it stays in the turn order and
                        // is skipped from then on.
                        if (actionEffect == VSPacmanActionEffect.GAME_OVER) {
                            player.setPlaying(false);
                        }
                    }
                } catch (ClientDisconnectedException e) {
                    // The kick removes the player from participants, so the next participant moves
                    // down to index i, and the decrement keeps it from being skipped.
                    kickPlayer(player);
                    player.setPlaying(false);
                    i--; // the kick removed the player from the participants
                }
            }else if(participant instanceof IBot) {
                IBot bot = (IBot) participant;
                // Bots act in place without any messages. Their death flag is cleared the same way
                // as for players, and only a facade bot is told about the DIED effect.
                bot.act();

                //check if the bot died during that tick
                if (((VSPacman)bot.getEntity()).isHasDied()) {
                    if (bot instanceof VSBot_AgentFacade) {
                        ((VSBot_AgentFacade) bot).setActionEffect(VSPacmanActionEffect.DIED);
                    }
                    ((VSPacman) bot.getEntity()).setHasDied(false);
                }
                ((VSPacman) bot.getEntity()).updateSprite();
            }
        }

        // Incremented once per full pass over all participants, so one turn is one round.
        turn++;

        // check if a win condition is reached
        if(isGameover()) {
            // set the result of the game to each bot/player
            InternalVSPacmanGameResult botGR = calcResult();
            // Players get a VSPacmanGameResult built from the internal result. The single object
            // is reused, and each player's last percept is set on it just before that player's
            // send.
            VSPacmanGameResult playerGR = new VSPacmanGameResult(botGR);
            forEachPlayer(player -> {
                ((VSPacman)player.getEntity()).returnEatenDots();
                player.setPlaying(false);
                // send last perceive
                VSPacmanPercept percept = ((VSPacman)player.getEntity()).perceive();
                playerGR.setLastPercept(percept);
                // send VSPacmanGameResult last to mark the end of the game
                send(playerGR, player);
            });
            // Bots get the internal result with their own last percept set in the same way. The
            // cast assumes every bot in the level is a VSBot.
            for(IBot bot : ((GridBasedLevel)level).getBots()) {
                ((VSPacman)bot.getEntity()).returnEatenDots();
                bot.setPlaying(false);
                // send last perceive
                VSPacmanPercept percept = ((VSPacman)bot.getEntity()).perceive();
                botGR.setLastPercept(percept);
                ((VSBot)bot).setGameResult(botGR);
            }
        }
    }

    @Override
    protected void runLocalGameTick() {
        // Only the networked tick is supported, so a local run ends at once with this exception.
        throw new RuntimeException("Local run is not supported by this Game");
    }

    /**
     * Checks whether a condition for ending the game is reached.
     *
     * @return true if the game is over
     */
    private boolean isGameover() {
        // turn rises by one per tick from 0, so with maxTurns 200 this fires right after the 200th
        // tick.
        if(turn == ((VSPacmanGameConfig)config).getMaxTurns()) {
            System.out.println("Maximum number of turns reached");
            return true;
        }

        // check if all players/bots remain in the game
        boolean bluePlayerRemaining = false;
        boolean redPlayerRemaning = false;
        VSPacman vsp;
        for (Player player : players) {
            vsp = (VSPacman)player.getEntity();
            if(player.isPlaying() && !vsp.isDead()) {
                if(vsp.getTeam() == Team.BLUE) {
                    bluePlayerRemaining = true;
                }else {
                    redPlayerRemaning = true;
                }
            }
        }
        for (IBot bot : ((GridBasedLevel)level).getBots()) {
            vsp = (VSPacman)bot.getEntity();
            if(bot.isPlaying() && !vsp.isDead()) {
                if(vsp.getTeam() == Team.BLUE) {
                    bluePlayerRemaining = true;
                }else {
                    redPlayerRemaning = true;
                }

            }
        }
        // The game ends as soon as either team has no one left.
        if(!bluePlayerRemaining || !redPlayerRemaning) {
            System.out.println("No more players/bots remaining");
            return true;
        }
        if(!bluePlayerRemaining) {
            System.out.println("The blue team left the game");
            return true;
        }
        if(!redPlayerRemaning) {
            System.out.println("The red team left the game");
            return true;
        }
        // The game ends on this check only once no red pacman carries any dots, i.e. every red
        // getCarriedDotsCount is 0.
        if(((VSPacmanLevel)level).noMoreDots(true)) {
            boolean redCarryDots = false;
            for(GridEntity ge : ((GridBasedLevel)level).getEntities()) {
                if (ge instanceof VSPacman) {
                    vsp = (VSPacman) ge;
                    if(vsp.getTeam() == Team.RED && vsp.getCarriedDotsCount() != 0) {
                        redCarryDots = true;
                        break;
                    }
                }
            }
            if(!redCarryDots){
                System.out.println("All dots of Blue were eaten!");
                return true;
            }
        }
        // The same rule with the teams swapped: it ends only when no blue pacman carries dots.
        if(((VSPacmanLevel)level).noMoreDots(false)) {
            boolean blueCarryDots = false;
            for(GridEntity ge : ((GridBasedLevel)level).getEntities()) {
                if (ge instanceof VSPacman) {
                    vsp = (VSPacman) ge;
                    if(vsp.getTeam() == Team.BLUE && vsp.getCarriedDotsCount() != 0) {
                        blueCarryDots = true;
                        break;
                    }
                }
            }
            if(!blueCarryDots){
                System.out.println("All dots of Red were eaten!");
                return true;
            }
        }
        return false;
    }

    /**
     * Builds the start info for the given agent, including the spawns of teammates and opponents.
     *
     * @param agent the agent to build the start info for
     * @return the start info
     */
    private VSPacmanStartInfo calcStartInfo(VSPacman agent) {
        // Collects the agent's team, the turn limit, its own spawn and the spawns of all
        // participants split by team.
        VSPacmanStartInfo startInfo = new VSPacmanStartInfo();
        startInfo.setTeam(agent.getTeam());
        startInfo.setMaxTurns(((VSPacmanGameConfig)config).getMaxTurns());
        startInfo.setSpawn(new Vector2(agent.getX(), agent.getY()));
        // This local list is built from players and bots and not from the turn order, so it works
        // in initialize before that order exists. The agent itself matches its own team, so its
        // spawn also appears among the teammate spawns.
        List<IParticipant> participants = new LinkedList<>(players);
        participants.addAll(((GridBasedLevel)level).getBots());
        for(IParticipant p : participants) {
            VSPacman vsp = (VSPacman) p.getEntity();
            if(vsp.getTeam() == agent.getTeam()) {
                startInfo.getTeammateSpawns().add(new Vector2(vsp.getX(), vsp.getY()));
            }else {
                startInfo.getOpponentSpawn().add(new Vector2(vsp.getX(), vsp.getY()));
            }
        }
        return startInfo;
    }

    @Override
    protected Player createPlayer(ClientProxy client, String name, Class<? extends Object> entityClass) throws IncompatibleAgentTypeException {
        // Only VSPacman agents are accepted. The entity starts at (-1, -1) and keeps that position
        // until the player is placed.
        if(entityClass == VSPacman.class) {
            return new Player(client, name, new VSPacman(-1, -1, level));
        } else {
            throw new IncompatibleAgentTypeException("Agent has to be a PacmanAgent");
        }
    }

    @Override
    public VSPacmanLevel createLevel(int width, int height) {
        // Odd widths are rounded up, e.g. 21 becomes 22, so width/2 splits the columns into two
        // halves of 11.
        if(width % 2 == 1) {
            width += 1;
        }
        return new VSPacmanLevel(width, height);
    }

    @Override
    protected Vector2 getDefaultPos() {
        // The fallback position is fixed at (5, 5).
        return new Vector2(5, 5);
    }

    @Override
    public GridBasedLevelParser getLevelParser() {
        return new VSPacmanLevelParser();
    }

    /**
     * counts all dots in level
     *
     * @return int
     */
    private int countAllDots() {
        // Scans every tile, indexed as tiles[x][y], and counts the DOT tiles.
        int count = 0;

        Tile[][] tiles = level.getTiles();
        for(int x = 0; x < level.getWidth(); x++) {
            for(int y = 0; y < level.getHeight(); y++) {
                if(tiles[x][y].getType() == VSPacmanTileType.DOT) count++;
            }
        }

        return count;
    }

    @Override
    public InternalVSPacmanGameResult calcResult() {
        // remaining dots for each side
        InternalVSPacmanGameResult result = new InternalVSPacmanGameResult();
        // Columns 0 to width/2 - 1 count as remainingDotsBlue, and the rest count as
        // remainingDotsRed.
        Tile[][] tiles = level.getTiles();
        int remainingDotsBlue = 0;
        for(int x = 0; x < level.getWidth()/2; x++) {
            for(int y = 0; y < level.getHeight(); y++) {
                if(tiles[x][y].getType() == VSPacmanTileType.DOT) remainingDotsBlue++;
            }
        }

        int remainingDotsRed = 0;
        for(int x = level.getWidth()/2; x < level.getWidth(); x++) {
            for(int y = 0; y < level.getHeight(); y++) {
                if(tiles[x][y].getType() == VSPacmanTileType.DOT) remainingDotsRed++;
            }
        }

        // calc deaths for each side
        Hashtable<IParticipant, Integer> deathsBlue = new Hashtable<>();
        Hashtable<IParticipant, Integer> deathsRed = new Hashtable<>();

        // calc eaten dots for each side
        Hashtable<IParticipant, Integer> eatenDotsBlue = new Hashtable<>();
        Hashtable<IParticipant, Integer> eatenDotsRed = new Hashtable<>();

        // calc eaten pacman for each side
        Hashtable<IParticipant, Integer> eatenPacmanBlue = new Hashtable<>();
        Hashtable<IParticipant, Integer> eatenPacmanRed = new Hashtable<>();

        // Each participant's death, dot and pacman counts go into the tables of its team, keyed by
        // the participant.
        List<IParticipant> participants = new LinkedList<>(players);
        participants.addAll(((GridBasedLevel)level).getBots());
        for(IParticipant p : participants) {
            VSPacman vsp = (VSPacman) p.getEntity();
            if(vsp.getTeam() == Team.BLUE) {
                deathsBlue.put(p, vsp.getDeathCount());
                eatenDotsBlue.put(p, vsp.getEatenDotsCount());
                eatenPacmanBlue.put(p, vsp.getEatenPacmanCount());
            }else {
                deathsRed.put(p, vsp.getDeathCount());
                eatenDotsRed.put(p, vsp.getEatenDotsCount());
                eatenPacmanRed.put(p, vsp.getEatenPacmanCount());
            }
        }

        // init the result with the new values
        result.setTurns(turn);
        result.setTotalDots(totalDots);
        result.setDeathsBlue(deathsBlue);
        result.setDeathsRed(deathsRed);
        result.setEatenDotsBlue(eatenDotsBlue);
        result.setEatenDotsRed(eatenDotsRed);
        result.setRemainingDotsBlue(remainingDotsBlue);
        result.setRemainingDotsRed(remainingDotsRed);
        result.setEatenPacmanBlue(eatenPacmanBlue);
        result.setEatenPacmanRed(eatenPacmanRed);
        // the team with more dots left on its own side loses; equal counts mean no winner
        result.setWinners(
                remainingDotsBlue < remainingDotsRed ?
                Team.RED :
                remainingDotsRed < remainingDotsBlue ?
                Team.BLUE :
                null);
        return result;
    }

    @Override
    public IGameStatistic calcStatistic(List<IGameResult> results) {
        VSPacmanStatistic statistic = new VSPacmanStatistic();

        // shortest and longest game
        InternalVSPacmanGameResult shortestGame = null;
        InternalVSPacmanGameResult longestGame = null;

        // total dots
        int totalDots = 0;
        // This total is counted from the level's tiles as they are when the method runs, not from
        // the results.
        for(int x = 0; x < level.getWidth(); x++) {
            for(int y = 0; y < level.getHeight(); y++) {
                if(level.getTileAt(x, y).getType() == VSPacmanTileType.DOT) totalDots++;
            }
        }

        int totalRemainingDotsBlue = 0;
        int totalRemainingDotsRed = 0;
        int totalWinsBlue = 0, totalWinsRed = 0;
        Hashtable<IParticipant, Double> avrgEatenDotsBlue = new Hashtable<>();
        Hashtable<IParticipant, Double> avrgEatenDotsRed = new Hashtable<>();
        Hashtable<IParticipant, Double> avrgDeathsBlue = new Hashtable<>();
        Hashtable<IParticipant, Double> avrgDeathsRed = new Hashtable<>();
        Hashtable<IParticipant, Double> avrgEatenPacmanBlue = new Hashtable<>();
        Hashtable<IParticipant, Double> avrgEatenPacmanRed = new Hashtable<>();

        for(IGameResult gameResult : results) {
            // Every result is cast to the internal type, so the list must hold only
            // InternalVSPacmanGameResult objects.
            InternalVSPacmanGameResult pgr = (InternalVSPacmanGameResult) gameResult;

            // remaining dots
            totalRemainingDotsBlue += pgr.getRemainingDotsBlue();
            totalRemainingDotsRed += pgr.getRemainingDotsRed();

            // calc wins
            if(pgr.getWinners() == Team.BLUE) totalWinsBlue++;
            else if(pgr.getWinners() == Team.RED) totalWinsRed++;

            // calc total eaten dots, deaths and eaten pacman for each agent
            for(Map.Entry<IParticipant, Integer> entry : pgr.getEatenDotsBlue().entrySet()) {
                incrementValue(avrgEatenDotsBlue, entry);
            }
            for(Map.Entry<IParticipant, Integer> entry : pgr.getEatenDotsRed().entrySet()) {
                incrementValue(avrgEatenDotsRed, entry);
            }
            for(Map.Entry<IParticipant, Integer> entry : pgr.getDeathsBlue().entrySet()) {
                incrementValue(avrgDeathsBlue, entry);
            }
            for(Map.Entry<IParticipant, Integer> entry : pgr.getDeathsRed().entrySet()) {
                incrementValue(avrgDeathsRed, entry);
            }
            for(Map.Entry<IParticipant, Integer> entry : pgr.getEatenPacmanBlue().entrySet()) {
                incrementValue(avrgEatenPacmanBlue, entry);
            }
            for(Map.Entry<IParticipant, Integer> entry : pgr.getEatenPacmanRed().entrySet()) {
                incrementValue(avrgEatenPacmanRed, entry);
            }

            // shortest and longest game
            if(shortestGame == null || pgr.getTurns() < shortestGame.getTurns()) {
                shortestGame = pgr;
            }
            if(longestGame == null || pgr.getTurns() > longestGame.getTurns()) {
                longestGame = pgr;
            }
        }

        // calc averages
        for(Map.Entry<IParticipant, Double> entry : avrgEatenDotsBlue.entrySet()) {
            entry.setValue(entry.getValue() / results.size());
        }
        for(Map.Entry<IParticipant, Double> entry : avrgEatenDotsRed.entrySet()) {
            entry.setValue(entry.getValue() / results.size());
        }
        for(Map.Entry<IParticipant, Double> entry : avrgDeathsBlue.entrySet()) {
            entry.setValue(entry.getValue() / results.size());
        }
        for(Map.Entry<IParticipant, Double> entry : avrgDeathsRed.entrySet()) {
            entry.setValue(entry.getValue() / results.size());
        }
        for(Map.Entry<IParticipant, Double> entry : avrgEatenPacmanBlue.entrySet()) {
            entry.setValue(entry.getValue() / results.size());
        }
        for(Map.Entry<IParticipant, Double> entry : avrgEatenPacmanRed.entrySet()) {
            entry.setValue(entry.getValue() / results.size());
        }

        statistic.setNrOfGames(results.size());
        // Win rates are percentages, e.g. 3 blue wins in 4 games give 75.0.
        statistic.setWinRateBlue(((double)totalWinsBlue/results.size())*100);
        statistic.setWinRateRed(((double)totalWinsRed/results.size())*100);
        statistic.setTotalDots(totalDots);
        statistic.setAvrgRemainingDotsBlue(((double)totalRemainingDotsBlue)/results.size());
        statistic.setAvrgRemainingDotsRed(((double)totalRemainingDotsRed)/results.size());
        statistic.setAvrgEatenDotsBlue(avrgEatenDotsBlue);
        statistic.setAvrgEatenDotsRed(avrgEatenDotsRed);
        statistic.setAvrgDeathsBlue(avrgDeathsBlue);
        statistic.setAvrgDeathsRed(avrgDeathsRed);
        statistic.setAvrgEatenPacmanBlue(avrgEatenPacmanBlue);
        statistic.setAvrgEatenPacmanRed(avrgEatenPacmanRed);
        statistic.setShortestGame(shortestGame);
        statistic.setLongestGame(longestGame);

        return statistic;
    }

    /**
     * increment the value in the hashtable by the value in the map-entry
     *
     * @param hashtable Hashtable
     * @param entry Map.Entry
     */
    private void incrementValue(Hashtable<IParticipant, Double> hashtable, Map.Entry<IParticipant, Integer> entry) {
        // On its first appearance a participant's value is stored as a double, and later
        // appearances add to it.
        if (hashtable.containsKey(entry.getKey())) {
            hashtable.put(entry.getKey(), hashtable.get(entry.getKey()) + entry.getValue());
        }else {
            hashtable.put(entry.getKey(), (double)entry.getValue());
        }
    }

    public int getTurn() {
        return turn;
    }

}
