package de.fh.pacmanVS.enums;

import de.fh.game.gridBased.IToolType;
import de.fh.pacmanVS.VSPacman;
import de.fh.pacmanVS.bots.VSBot;
import de.fh.pacmanVS.bots.VSBot_Random;
import de.fh.pacmanVS.bots.VSBot_Simple_Attacker;
import de.fh.pacmanVS.bots.VSBot_Simple_Defender;
import de.fh.pacmanVS.bots.VSBot_Simple_Hunter;
import de.fh.pacmanVS.bots.VSBot_Simple_Thief;
import de.fh.pacmanVS.bots.valory.VSBot_Valory;

import java.util.Arrays;
import java.util.function.BiFunction;

/**
 * The tools of the PacmanVS level editor: tile types and one bot type per bot class.
 * EMPTY, WALL and DOT carry the acronyms of the matching {@link VSPacmanTileType}.
 */
public enum VSPToolType implements IToolType {
	EMPTY("E", "Empty", null), WALL("W", "Wall", null), DOT("D", "Dot", null),
	BOT_R("BR", "Random Bot", VSBot_Random::new),
	BOT_ATTACKER("BA", "Attacker Bot", VSBot_Simple_Attacker::new),
	BOT_DEFENDER("BD", "Defender Bot", VSBot_Simple_Defender::new),
	BOT_HUNTER("BH", "Hunter Bot", VSBot_Simple_Hunter::new),
	BOT_THIEF("BT", "Thief Bot", VSBot_Simple_Thief::new),
	BOT_VALORY("BV", "Valory Bot", VSBot_Valory::new);

	private final String acronym;
	private final String tooltip;
	private final BiFunction<VSPacman, VSPToolType, VSBot> botConstructor;

	private VSPToolType(String acronym, String tooltip, BiFunction<VSPacman, VSPToolType, VSBot> botConstructor) {
		this.acronym = acronym;
		this.tooltip = tooltip;
		this.botConstructor = botConstructor;
	}

	@Override
	public String getAcronym() {
		return acronym;
	}

	@Override
	public String getTooltip() {
		return tooltip;
	}

	/** The image "empty" is the black wall piece, so the EMPTY tool has an icon of its own; bots show "ghostVS". */
	@Override
	public String getIconImageName() {
		return this == EMPTY ? "empty_tool" : botConstructor != null ? "ghostVS" : IToolType.super.getIconImageName();
	}

	/**
	 * @return a new bot of this type playing the given pacman
	 */
	public VSBot newBot(VSPacman pacman) {
		return botConstructor.apply(pacman, this);
	}

	/**
	 * @return all bot types
	 */
	public static VSPToolType[] bots() {
		return Arrays.stream(values()).filter(t -> t.botConstructor != null).toArray(VSPToolType[]::new);
	}

	/**
	 * @param name the name of a bot type, e.g. BOT_R
	 * @return the bot type of that name, null if no bot type has it (e.g. an agent's class name)
	 */
	public static VSPToolType toBot(String name) {
		return Arrays.stream(bots()).filter(t -> t.name().equals(name)).findFirst().orElse(null);
	}
}
