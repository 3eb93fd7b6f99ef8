// Stand-in for the host: reads a configuration node from a plain .node file.
package com.portware.configuration;

import com.portware.configuration.ui.editor.mapping.data.MappingData;
import com.portware.configuration.ui.editor.mapping.data.MetaData;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads one node from a .node file: indented "key: value" lines, where a table (or a mapping
 * table) is a key with no value followed by its rows, each starting with "- " and holding its
 * cells as "key: value" lines indented under it. "path" and "id" name the node; lines starting
 * with # are comments. For example:
 *
 * <pre>
 * path: /System Settings/Translator/TagMapper
 * id: TagMapper
 * Tag Number:
 *   - Tag Number: 58
 *     Separator: ;
 *     Key to Tag mapping:
 *       - Key: DESK
 *         TagToCopyTo: 5001
 * </pre>
 *
 * The node starts from its description's defaults; each line sets one setting, read as the
 * setting's type (a Boolean from true/false, a List from comma-separated values, else text).
 */
final class ConfigFiles {

	private ConfigFiles() {
	}

	private static final class Line {
		final int number;
		final int indent;
		final String text;
		final boolean item;

		Line(int number, int indent, String text, boolean item) {
			this.number = number;
			this.indent = indent;
			this.text = text;
			this.item = item;
		}
	}

	static Config read(File file, Map<String, ConfigDescription> descriptions) throws IOException {
		List<Line> lines = new ArrayList<>();
		int number = 0;
		for (String raw : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
			number++;
			String text = raw.replace("\t", "    ");
			int indent = 0;
			while (indent < text.length() && text.charAt(indent) == ' ')
				indent++;
			text = text.substring(indent).trim();
			if (text.isEmpty() || text.startsWith("#"))
				continue;
			boolean item = text.startsWith("- ") || text.equals("-");
			if (item) {
				text = text.substring(1).trim();
				indent += 2;
			}
			lines.add(new Line(number, indent, text, item));
		}
		int[] pos = { 0 };
		Map<String, Object> data = parseMap(lines, pos, lines.isEmpty() ? 0 : lines.get(0).indent);
		if (pos[0] < lines.size())
			throw new IllegalArgumentException("line " + lines.get(pos[0]).number + " is out of place");

		String path = (String) data.remove("path");
		String id = (String) data.remove("id");
		ConfigDescription cd = path == null ? null : descriptions.get(path);
		if (cd == null)
			throw new IllegalArgumentException("no configuration description has the path " + path);
		Config node = cd.getDefaultConfig();
		node.setId(id == null || id.isEmpty() ? "Default" : id);
		fill(node, cd, data);
		return node;
	}

	/** "key: value" lines at one indent; a key with no value may be followed by rows. */
	private static Map<String, Object> parseMap(List<Line> lines, int[] pos, int indent) {
		Map<String, Object> map = new LinkedHashMap<>();
		boolean first = true;
		while (pos[0] < lines.size()) {
			Line line = lines.get(pos[0]);
			if (line.indent != indent || (line.item && !first))
				break;
			first = false;
			pos[0]++;
			String key;
			String value;
			int colon = line.text.indexOf(": ");
			if (colon >= 0) {
				key = line.text.substring(0, colon).trim();
				value = line.text.substring(colon + 2).trim();
			} else if (line.text.endsWith(":")) {
				key = line.text.substring(0, line.text.length() - 1).trim();
				value = "";
			} else {
				throw new IllegalArgumentException("line " + line.number + " is not \"key: value\"");
			}
			if (value.isEmpty() && pos[0] < lines.size() && lines.get(pos[0]).item && lines.get(pos[0]).indent > indent) {
				int rowIndent = lines.get(pos[0]).indent;
				List<Map<String, Object>> rows = new ArrayList<>();
				while (pos[0] < lines.size() && lines.get(pos[0]).item && lines.get(pos[0]).indent == rowIndent)
					rows.add(parseMap(lines, pos, rowIndent));
				map.put(key, rows);
			} else {
				map.put(key, value);
			}
		}
		return map;
	}

	/** Sets the settings (or cells) of a node (or row) from what the file gives. */
	@SuppressWarnings("unchecked")
	private static void fill(Config parent, ConfigDescription parentCd, Map<String, Object> data) {
		for (Map.Entry<String, Object> entry : data.entrySet()) {
			ConfigDescription cd = parentCd.getChild(entry.getKey());
			Config setting = parent.getChild(entry.getKey());
			if (cd == null || setting == null)
				throw new IllegalArgumentException(parentCd.getKey() + " has no setting " + entry.getKey());
			Object value = entry.getValue();
			List<Map<String, Object>> rows = value instanceof List ? (List<Map<String, Object>>) value : new ArrayList<Map<String, Object>>();
			if (cd.isTable()) {
				Config table = (Config) setting.getValue();
				for (Map<String, Object> rowData : rows) {
					Config row = cd.newRow();
					fill(row, cd, rowData);
					table.addChild(row);
				}
			} else if (setting.getValue() instanceof MappingData) {
				MappingData mapping = (MappingData) setting.getValue();
				List<String> columns = new ArrayList<>();
				for (MetaData.ColumnData column : mapping.getMetadata().getColumnData())
					columns.add(column.getKey());
				for (Map<String, Object> rowData : rows) {
					if (!columns.containsAll(rowData.keySet()))
						throw new IllegalArgumentException(cd.getKey() + " has the columns " + columns + ", not " + rowData.keySet());
					List<Object> row = new ArrayList<>();
					for (String column : columns)
						row.add(rowData.get(column));
					mapping.getRows().add(row);
				}
			} else if (value instanceof String) {
				setting.setValue(convert(cd.getType(), (String) value));
			} else {
				throw new IllegalArgumentException(cd.getKey() + " is not a table");
			}
		}
	}

	private static Object convert(Class<?> type, String text) {
		if (type == Boolean.class)
			return Boolean.valueOf(text);
		if (type == List.class) {
			List<String> values = new ArrayList<>();
			for (String part : text.split(",")) {
				if (!part.trim().isEmpty())
					values.add(part.trim());
			}
			return values;
		}
		return text;
	}
}
