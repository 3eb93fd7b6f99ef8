// Stand-in for the host: the custom columns defined for the host's data types.
package com.portware.utils.customcolumn;

import com.brirador.base.IPTSData;
import com.brirador.neuron.data.AbstractAccessMethod;
import com.brirador.neuron.data.AccessMethodUtilities;
import com.brirador.utils.HostData;
import com.brirador.utils.ICustomColumn;
import com.brirador.utils.Log;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The custom columns of the host's data types. Each is a text template whose {Column} parts are
 * replaced by that built-in column's value of the row, e.g. "{Symbol}-{Side}". They are read from
 * custom-columns.csv in the config folder of the host's data (stubs/data/config), one a line:
 * data type (* for every type), column name, template.
 */
public class ImmutableColumnsManager {

	private static final String CLASS_NAME = ImmutableColumnsManager.class.getName();
	private static final String ANY_TYPE = "*";
	private static final Pattern COLUMN = Pattern.compile("\\{([^}]+)\\}");
	private static final ImmutableColumnsManager INSTANCE = new ImmutableColumnsManager();

	private final Map<String, String> templates = new HashMap<>();

	private ImmutableColumnsManager() {
		File file = HostData.file("config/custom-columns.csv");
		if (!file.exists())
			return;
		try {
			for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
				line = line.trim();
				if (line.isEmpty() || line.startsWith("#"))
					continue;
				String[] f = line.split(",", 3);
				if (f.length == 3)
					templates.put(f[0].trim() + "|" + f[1].trim(), f[2].trim());
				else
					Log.error(CLASS_NAME, "<init>", "Bad line in " + file + ": " + line);
			}
		} catch (IOException e) {
			Log.error(CLASS_NAME, "<init>", "Cannot read " + file, e);
		}
	}

	public static ImmutableColumnsManager getInstance() {
		return INSTANCE;
	}

	/** The custom column of that name for the data type, or null when there is none. */
	public ICustomColumn getCustomColumn(int ptsDataType, String name) {
		String template = templates.get(ptsDataType + "|" + name);
		if (template == null)
			template = templates.get(ANY_TYPE + "|" + name);
		if (template == null)
			return null;
		final String text = template;
		return new ICustomColumn() {
			public String getValue(IPTSData data) {
				AbstractAccessMethod[] methods = AccessMethodUtilities.getMethods(data.getPTSDataType());
				StringBuffer sb = new StringBuffer();
				Matcher m = COLUMN.matcher(text);
				while (m.find()) {
					Object value = null;
					for (int i = 0; methods != null && i < methods.length; i++) {
						if (m.group(1).equals(methods[i].getColumnName())) {
							value = methods[i].getValue(data);
							break;
						}
					}
					m.appendReplacement(sb, Matcher.quoteReplacement(value == null ? "" : value.toString()));
				}
				m.appendTail(sb);
				return sb.toString();
			}
		};
	}
}
