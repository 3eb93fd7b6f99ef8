// Stand-in for the host: the folder of the stand-in's own data, and its data files read line by line.
package com.brirador.utils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The stand-in's data folder: stubs/data, or the folder that the system property stubs.data names. */
public final class HostData {

	private HostData() {
	}

	/** A file of the data folder. */
	public static File file(String name) {
		return new File(System.getProperty("stubs.data", "stubs/data"), name);
	}

	/** The lines of a data file, trimmed, without blank lines and lines starting with '#'. */
	public static List<String> lines(String name) throws IOException {
		List<String> lines = new ArrayList<String>();
		for (String line : Files.readAllLines(file(name).toPath())) {
			line = line.trim();
			if (line.length() > 0 && !line.startsWith("#"))
				lines.add(line);
		}
		return lines;
	}
}
