package de.fh.util;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * String settings with default values, stored in the XML format of {@link Properties}.
 */
public class Config {

	private final Properties defaults = new Properties();
	private final Properties values = new Properties();

	public void setDefault(String key, String value) {
		defaults.setProperty(key, value);
	}

	/**
	 * Sets every setting back to its default value.
	 */
	public void restoreDefault() {
		values.clear();
		values.putAll(defaults);
	}

	public String get(String key) {
		return values.getProperty(key);
	}

	public void set(String key, String value) {
		values.setProperty(key, value);
	}

	public void set(String key, int value) {
		set(key, Integer.toString(value));
	}

	public void set(String key, boolean value) {
		set(key, Boolean.toString(value));
	}

	/**
	 * Loads the settings stored in the given file; settings it lacks keep their value.
	 *
	 * @throws java.io.FileNotFoundException if the file does not exist
	 * @throws IOException if the file can't be read
	 */
	public void loadFromXML(String path) throws IOException {
		try (InputStream in = new FileInputStream(path)) {
			values.loadFromXML(in);
		}
	}

	public void storeToXML(String path) throws IOException {
		try (OutputStream out = new FileOutputStream(path)) {
			values.storeToXML(out, null);
		}
	}
}
