/*
 * Mutable grid location with public coordinates that converts to and from Vector2; the step
 * helpers return new points and treat y as growing downward.
 */
package de.fh.pacmanVS.bots.valory;

import de.fh.util.Vector2;

/**
 * Mutable grid location used by the Valory bots.
 */
public class Point {

	public int x, y;

	public Point(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public Point(Vector2 v) {
		this(v.getX(), v.getY());
	}

	public Vector2 v2() {
		return new Vector2(x, y);
	}

	public Point up() {
		return new Point(x, y - 1);
	}

	public Point down() {
		return new Point(x, y + 1);
	}

	public Point left() {
		return new Point(x - 1, y);
	}

	public Point right() {
		return new Point(x + 1, y);
	}

	public Point[] neighbors() {
		return new Point[] { up(), right(), down(), left() };
	}

	@Override
	public int hashCode() {
		// Equality and hash use only x and y, so changing either while the point is held in a hash
		// set or map breaks lookups.
		return 31 * x + y;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof Point) {
			Point p = (Point) obj;
			return x == p.x && y == p.y;
		}
		return false;
	}

	@Override
	public String toString() {
		return "(" + x + ", " + y + ")";
	}
}
