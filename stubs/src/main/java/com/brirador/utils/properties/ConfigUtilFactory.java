// Stand-in for the host: the host's object store, kept in memory and seeded from the .properties files under stubs/data/objects/.
package com.brirador.utils.properties;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

/**
 * Gives the host's object store. It is kept in memory and seeded at first use from the directory
 * of the setting OBJECT_STORE_DIR (stubs/data/objects): each file USER/TYPE/NAME.properties
 * becomes the user's object TYPE/NAME, a java.util.Properties. Saving and deleting change the
 * memory only.
 */
public class ConfigUtilFactory {

	private static IConfigUtil instance;

	private ConfigUtilFactory() {
	}

	/** The host's object store, seeded at the first call. */
	public static synchronized IConfigUtil getDefaultInstance() {
		if (instance == null)
			instance = new MemoryConfigUtil(new File(PropertyFile.getInstance().getProperty("OBJECT_STORE_DIR", "stubs/data/objects")));
		return instance;
	}

	private static class MemoryConfigUtil implements IConfigUtil {

		static final String GLOBAL = "GLOBAL";

		/** user -> "TYPE/NAME" -> object */
		private final Map<String, Map<String, Object>> objects = new TreeMap<String, Map<String, Object>>();

		MemoryConfigUtil(File dir) {
			File[] users = dir.listFiles(File::isDirectory);
			if (users == null)
				return;
			for (File user : users) {
				File[] types = user.listFiles(File::isDirectory);
				for (File type : types == null ? new File[0] : types) {
					File[] files = type.listFiles((d, n) -> n.endsWith(".properties"));
					for (File file : files == null ? new File[0] : files) {
						Properties properties = new Properties();
						try (InputStream in = new FileInputStream(file)) {
							properties.load(in);
						} catch (IOException e) {
							System.err.println("ConfigUtilFactory: cannot read " + file + ": " + e);
							continue;
						}
						String name = file.getName().substring(0, file.getName().length() - ".properties".length());
						saveObject(user.getName(), type.getName(), name, properties);
					}
				}
			}
		}

		private static String key(String type, String name) {
			return type + "/" + name;
		}

		public synchronized String[] getUserIDs() {
			List<String> users = new ArrayList<String>();
			for (Map.Entry<String, Map<String, Object>> user : objects.entrySet()) {
				if (!user.getKey().equals(GLOBAL) && !user.getValue().isEmpty())
					users.add(user.getKey());
			}
			return users.toArray(new String[users.size()]);
		}

		public synchronized List<String> getNamesByType(String userID, String type) {
			List<String> names = new ArrayList<String>();
			Map<String, Object> userObjects = objects.get(userID);
			if (userObjects != null) {
				for (String key : userObjects.keySet()) {
					if (key.startsWith(type + "/"))
						names.add(key.substring(type.length() + 1));
				}
			}
			return names;
		}

		public synchronized Object loadObject(String userID, String type, String name) throws Exception {
			Map<String, Object> userObjects = objects.get(userID);
			if (userObjects == null || !userObjects.containsKey(key(type, name)))
				throw new Exception("No configuration found");
			return userObjects.get(key(type, name));
		}

		public synchronized void saveObject(String userID, String type, String name, Object object) {
			objects.computeIfAbsent(userID, u -> new TreeMap<String, Object>()).put(key(type, name), object);
		}

		public synchronized void deleteObject(String userID, String type, String name) throws Exception {
			Map<String, Object> userObjects = objects.get(userID);
			if (userObjects == null || userObjects.remove(key(type, name)) == null)
				throw new Exception("No configuration found");
		}
	}
}
