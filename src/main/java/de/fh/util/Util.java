package de.fh.util;

import de.fh.networking.Server;
import de.fh.networking.ServerConfig;
import de.fh.pacmanVS.bots.valory.Point;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedList;

/**
 * Helpers used around the project.
 */
public final class Util {

	private Util() {
	}

	/**
	 * @return the extension of the file's name without the dot, "" if it has none
	 */
	public static String getFileExtension(File file) {
		String name = file.getName();
		int dot = name.lastIndexOf('.');
		return dot < 0 ? "" : name.substring(dot + 1);
	}

	/**
	 * @return the array as text, one line per row (second index), columns (first index) side by side
	 */
	public static <T> String arrayToString(T[][] array) {
		StringBuilder sb = new StringBuilder();
		for (int y = 0; y < array[0].length; y++) {
			for (int x = 0; x < array.length; x++) {
				sb.append(array[x][y]).append(' ');
			}
			sb.append('\n');
		}
		return sb.toString();
	}

	/**
	 * @return the lines of the file
	 */
	public static LinkedList<String> fileToList(String path) {
		try {
			return new LinkedList<>(Files.readAllLines(Path.of(path)));
		} catch (IOException e) {
			throw new UncheckedIOException("Couldn't read " + path, e);
		}
	}

	public static String readFile(String path) throws IOException {
		return Files.readString(Path.of(path));
	}

	/**
	 * @return the configuration of the running server
	 */
	public static ServerConfig getConfig() {
		return Server.getInstance().getConfig();
	}

	/**
	 * @return true if the point is a valid index of the array, indexed [x][y]
	 */
	public static <T> boolean inBounds(Point p, T[][] array) {
		return p.x >= 0 && p.y >= 0 && p.x < array.length && p.y < array[p.x].length;
	}

	public static int manhattan(int x1, int y1, int x2, int y2) {
		return Math.abs(x1 - x2) + Math.abs(y1 - y2);
	}

	public static double manhattan(Point a, Point b) {
		return manhattan(a.x, a.y, b.x, b.y);
	}

	public static double euklid2D(Point a, Point b) {
		return Math.hypot(a.x - b.x, a.y - b.y);
	}

	/**
	 * Evaluates a polynomial in x and y. The factors belong to the terms in the order
	 * 1, x, y, x^2, xy, y^2, x^3, x^2y, ... (by degree, then falling powers of x).
	 */
	public static double polynom(double x, double y, double[] factors) {
		double sum = 0;
		int i = 0;
		for (int degree = 0; i < factors.length; degree++) {
			for (int yPower = 0; yPower <= degree && i < factors.length; yPower++) {
				sum += factors[i++] * Math.pow(x, degree - yPower) * Math.pow(y, yPower);
			}
		}
		return sum;
	}
}
