package de.fh;

import de.fh.agent.Agent;
import de.fh.agent.VSPacmanAgent;
import de.fh.pacmanVS.VSPacmanGameResult;
import de.fh.pacmanVS.VSPacmanPercept;
import de.fh.pacmanVS.enums.VSPacmanAction;
import de.fh.pacmanVS.enums.VSPacmanActionEffect;
import de.fh.pacmanVS.enums.VSPacmanTileType;
import de.fh.util.Util;
import de.fh.util.Vector2;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Example agent of the de.fh.agent library: walks in a random direction that its percept shows free of walls.
 * <p>
 * Start it against a running server with {@code MyAgent [address [port [name]]]}; the address defaults to
 * this machine, the port to the one in server.cfg.
 */
public class MyAgent extends VSPacmanAgent {

	private final Random random = new Random();
	private VSPacmanPercept percept;

	public MyAgent(String name) {
		super(name);
	}

	public static void main(String[] args) {
		String address = args.length > 0 ? args[0] : "localhost";
		int port = args.length > 1 ? Integer.parseInt(args[1]) : Util.getConfig().getPort();
		Agent.start(new MyAgent(args.length > 2 ? args[2] : "MyAgent"), address, port);
	}

	@Override
	public void updateState(VSPacmanPercept percept, VSPacmanActionEffect actionEffect) {
		this.percept = percept;
	}

	@Override
	public VSPacmanAction action() {
		Vector2 pos = percept.getPosition();
		VSPacmanTileType[][] level = percept.getTotalLevel();
		List<VSPacmanAction> moves = new ArrayList<>();
		if (level[pos.getX()][pos.getY() - 1] != VSPacmanTileType.WALL)
			moves.add(VSPacmanAction.GO_NORTH);
		if (level[pos.getX() + 1][pos.getY()] != VSPacmanTileType.WALL)
			moves.add(VSPacmanAction.GO_EAST);
		if (level[pos.getX()][pos.getY() + 1] != VSPacmanTileType.WALL)
			moves.add(VSPacmanAction.GO_SOUTH);
		if (level[pos.getX() - 1][pos.getY()] != VSPacmanTileType.WALL)
			moves.add(VSPacmanAction.GO_WEST);
		return moves.isEmpty() ? VSPacmanAction.WAIT : moves.get(random.nextInt(moves.size()));
	}

	@Override
	protected void onGameover(VSPacmanGameResult gameResult) {
		gameResult.print();
	}
}
