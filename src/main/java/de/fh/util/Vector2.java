/*
 * Immutable integer grid position that is serializable and compares by value on x and y.
 */
package de.fh.util;

import java.io.Serializable;

/**
 * Immutable grid position (x = column, y = row).
 */
public class Vector2 implements Serializable {
	private static final long serialVersionUID = 1L;

	private final int x, y;

	public Vector2() {
		this(0, 0);
	}

	public Vector2(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	@Override
	public int hashCode() {
		// For example, (1, 0) and (0, 31) both hash to 31, so distinct positions can collide,
		// which equals then tells apart.
		return 31 * x + y;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof Vector2) {
			Vector2 v = (Vector2) obj;
			return x == v.x && y == v.y;
		}
		return false;
	}

	@Override
	public String toString() {
		return "(" + x + ", " + y + ")";
	}
}
