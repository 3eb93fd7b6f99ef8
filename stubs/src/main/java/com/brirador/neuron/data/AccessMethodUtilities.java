// Stand-in for the host: the columns of each type of the host's data and how to read them.
package com.brirador.neuron.data;

import com.brirador.base.IPTSData;
import com.brirador.utils.HostData;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The columns of the host's data types, read from stubs/data/columns.csv, one data type a line:
 * the type (the number IPTSData.getPTSDataType() gives, or * for every type) and then its column
 * names, comma-separated. A column reads the data's public field of that name, or else its getter
 * (getName or isName).
 */
public class AccessMethodUtilities {

	private static final String ANY_TYPE = "*";
	private static final Map<String, List<String>> columns = load();

	/** The access methods of the columns of a data type, or null if the type has none. */
	public static AbstractAccessMethod[] getMethods(short ptsDataType) {
		List<String> names = new ArrayList<String>();
		List<String> typeColumns = columns.get(String.valueOf(ptsDataType));
		if (typeColumns != null)
			names.addAll(typeColumns);
		List<String> anyColumns = columns.get(ANY_TYPE);
		if (anyColumns != null)
			for (String name : anyColumns)
				if (!names.contains(name))
					names.add(name);
		if (names.isEmpty())
			return null;
		AbstractAccessMethod[] methods = new AbstractAccessMethod[names.size()];
		for (int i = 0; i < methods.length; i++)
			methods[i] = new MemberAccessMethod(names.get(i));
		return methods;
	}

	private static Map<String, List<String>> load() {
		Map<String, List<String>> map = new LinkedHashMap<String, List<String>>();
		try {
			for (String line : HostData.lines("columns.csv")) {
				String[] f = line.split(",");
				List<String> names = new ArrayList<String>();
				for (int i = 1; i < f.length; i++)
					if (f[i].trim().length() > 0)
						names.add(f[i].trim());
				map.put(f[0].trim(), names);
			}
		} catch (IOException e) {
			System.err.println("AccessMethodUtilities: cannot read " + HostData.file("columns.csv") + ": " + e);
		}
		return map;
	}

	/** Reads a column from the public field of its name, or else from its getter. */
	private static class MemberAccessMethod extends AbstractAccessMethod {

		MemberAccessMethod(String columnName) {
			super(columnName);
		}

		@Override
		public Object getValue(IPTSData data) {
			if (data == null)
				return null;
			String name = getColumnName();
			Class<?> type = data.getClass();
			try {
				Field field = type.getField(name);
				if (!Modifier.isStatic(field.getModifiers()))
					return field.get(data);
			} catch (NoSuchFieldException | IllegalAccessException e) {
				// no such field: try the getter
			}
			String suffix = Character.toUpperCase(name.charAt(0)) + name.substring(1);
			for (String getter : new String[] { "get" + suffix, "is" + suffix }) {
				try {
					return type.getMethod(getter).invoke(data);
				} catch (NoSuchMethodException e) {
					// try the next form
				} catch (ReflectiveOperationException e) {
					return null;
				}
			}
			return null;
		}
	}
}
