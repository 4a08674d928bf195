package de.fh.agent;

import java.io.Serializable;

/**
 * Settings an agent sends to the server when it connects.
 */
public class AgentConfig implements Serializable {
	private static final long serialVersionUID = 1L;

	private final String name;
	/**
	 * The server refuses an agent whose entity class does not match its game, as the refusal test
	 * shows.
	 */
	private final Class<?> entityClass;

	public AgentConfig(String name, Class<?> entityClass) {
		this.name = name;
		this.entityClass = entityClass;
	}

	public String getName() {
		return name;
	}

	public Class<?> getEntityClass() {
		return entityClass;
	}
}
