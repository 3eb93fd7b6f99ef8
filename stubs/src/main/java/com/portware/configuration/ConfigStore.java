// Stand-in for the host: the configuration store, nodes in memory seeded from stubs/data/config/.
package com.portware.configuration;

import com.brirador.utils.Log;
import com.portware.configuration.event.ConfigListener;
import com.portware.configuration.event.DeleteConfigEvent;
import com.portware.configuration.event.RenameConfigEvent;
import com.portware.configuration.event.SaveConfigEvent;

import java.io.File;
import java.lang.reflect.Modifier;
import java.net.JarURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * The configuration store. It finds the ConfigDescriptor plug-ins in the configdescriptor package
 * on the classpath, keeps their nodes in memory by description path and name, and seeds them at
 * start from the *.node files in the config folder of the host's data (stubs/data/config, or the
 * stubs.data setting + /config). A single-instance path with no file gets a node named "Default"
 * with the defaults its description gives. Every node is checked against its description when it
 * is seeded or saved; a node that fails is refused with the failing check's message.
 */
class ConfigStore implements IConfigManager {

	private static final String CLASS_NAME = ConfigStore.class.getName();
	/** The package the host looks in for configuration plug-ins. */
	private static final String DESCRIPTOR_PACKAGE = "configdescriptor";
	private static final String DEFAULT_NODE_NAME = "Default";

	private final Map<String, ConfigDescription> descriptions = new LinkedHashMap<>();
	private final Map<String, Map<String, Config>> nodes = new LinkedHashMap<>();
	private final Map<String, List<ConfigListener>> listeners = new LinkedHashMap<>();

	/** Finds the plug-ins and takes their descriptions, keyed by path; the first of a path wins. */
	synchronized void loadDescriptions() {
		for (ConfigDescriptor descriptor : findDescriptors()) {
			List<ConfigDescription> cds;
			try {
				cds = descriptor.getConfigDescriptions();
			} catch (Throwable t) {
				Log.error(CLASS_NAME, "loadDescriptions", "Descriptor " + descriptor.getClass().getName() + " failed", t);
				continue;
			}
			if (cds == null)
				continue;
			for (ConfigDescription cd : cds) {
				if (cd == null || cd.getKey() == null)
					continue;
				if (descriptions.containsKey(cd.getKey()))
					Log.warning(CLASS_NAME, "loadDescriptions", "Path " + cd.getKey() + " is described twice; keeping the first");
				else
					descriptions.put(cd.getKey(), cd);
			}
		}
		Log.notice(CLASS_NAME, "loadDescriptions", "Configuration paths: " + descriptions.keySet());
	}

	/**
	 * Reads every *.node file of the folder (in name order) into a node, then checks them all, so
	 * that a node may refer to another seeded one. A file that cannot be read or a node that fails
	 * its checks is logged and left out. A single-instance path left with no node gets a node
	 * named "Default" with its description's defaults.
	 */
	synchronized void seed(File dir) {
		File[] files = dir.listFiles((d, name) -> name.endsWith(".node"));
		List<Config> seeded = new ArrayList<>();
		if (files != null) {
			Arrays.sort(files);
			for (File file : files) {
				try {
					Config node = ConfigFiles.read(file, descriptions);
					if (find(node.getKey(), node.getId()) != null)
						throw new IllegalArgumentException("node " + node.getKey() + "/" + node.getId() + " is given twice");
					put(node);
					seeded.add(node);
				} catch (Exception e) {
					Log.error(CLASS_NAME, "seed", "Cannot read configuration file " + file, e);
				}
			}
		}
		for (Config node : seeded) {
			String problem = check(node);
			if (problem != null) {
				nodes.get(node.getKey()).remove(node.getId());
				Log.error(CLASS_NAME, "seed", "Configuration " + node.getKey() + "/" + node.getId() + " refused: " + problem);
			}
		}
		for (ConfigDescription cd : descriptions.values()) {
			if (!cd.isMultipleInstances() && nodes.getOrDefault(cd.getKey(), Collections.<String, Config>emptyMap()).isEmpty()) {
				Config node = cd.getDefaultConfig();
				node.setId(DEFAULT_NODE_NAME);
				String problem = check(node);
				if (problem == null)
					put(node);
				else
					Log.error(CLASS_NAME, "seed", "Default configuration " + node.getKey() + " refused: " + problem);
			}
		}
		Log.notice(CLASS_NAME, "seed", "Configuration nodes: " + names());
	}

	public void addConfigListener(String configDescriptionPath, ConfigListener listener) {
		synchronized (listeners) {
			listeners.computeIfAbsent(configDescriptionPath, k -> new CopyOnWriteArrayList<>()).add(listener);
		}
	}

	public void removeConfigListener(String configDescriptionPath, ConfigListener listener) {
		synchronized (listeners) {
			List<ConfigListener> list = listeners.get(configDescriptionPath);
			if (list != null)
				list.remove(listener);
		}
	}

	/** Copies of the nodes, so changes reach the store only through saveConfig. */
	public synchronized Set<Config> loadConfigs(String configDescriptionPath) {
		Set<Config> copies = new LinkedHashSet<>();
		for (Config node : nodes.getOrDefault(configDescriptionPath, Collections.<String, Config>emptyMap()).values())
			copies.add(node.copy());
		return copies;
	}

	/** A copy of the node, or null. */
	public synchronized Config loadConfig(ConfigPath path) {
		Config node = find(path.getConfigDescriptionPath(), path.getId());
		return node == null ? null : node.copy();
	}

	public void saveConfig(Set<Config> configs) throws Exception {
		Map<String, Set<Config>> byPath = new LinkedHashMap<>();
		synchronized (this) {
			for (Config config : configs) {
				String problem = check(config);
				if (problem != null)
					throw new Exception("Cannot save " + config.getKey() + "/" + config.getId() + ": " + problem);
			}
			for (Config config : configs) {
				put(config.copy());
				byPath.computeIfAbsent(config.getKey(), k -> new LinkedHashSet<>()).add(config.copy());
			}
		}
		for (Map.Entry<String, Set<Config>> entry : byPath.entrySet()) {
			SaveConfigEvent event = new SaveConfigEvent(entry.getValue());
			for (ConfigListener listener : listenersOf(entry.getKey()))
				listener.configSaved(event);
		}
	}

	public void renameConfig(ConfigPath oldPath, String newId) throws Exception {
		ConfigPath newPath = new ConfigPath(oldPath.getConfigDescriptionPath(), newId);
		synchronized (this) {
			Config node = find(oldPath.getConfigDescriptionPath(), oldPath.getId());
			if (node == null)
				throw new Exception("No configuration " + oldPath);
			if (find(newPath.getConfigDescriptionPath(), newId) != null)
				throw new Exception("Configuration " + newPath + " exists already");
			nodes.get(node.getKey()).remove(node.getId());
			node.setId(newId);
			put(node);
		}
		RenameConfigEvent event = new RenameConfigEvent(oldPath, newPath);
		for (ConfigListener listener : listenersOf(oldPath.getConfigDescriptionPath()))
			listener.configRenamed(event);
	}

	public void deleteConfig(ConfigPath path) throws Exception {
		synchronized (this) {
			if (find(path.getConfigDescriptionPath(), path.getId()) == null)
				throw new Exception("No configuration " + path);
			nodes.get(path.getConfigDescriptionPath()).remove(path.getId());
		}
		DeleteConfigEvent event = new DeleteConfigEvent(path);
		for (ConfigListener listener : listenersOf(path.getConfigDescriptionPath()))
			listener.configDeleted(event);
	}

	private List<ConfigListener> listenersOf(String path) {
		synchronized (listeners) {
			List<ConfigListener> list = listeners.get(path);
			return list == null ? Collections.<ConfigListener>emptyList() : new ArrayList<>(list);
		}
	}

	private Config find(String path, String id) {
		Map<String, Config> byName = nodes.get(path);
		return byName == null || id == null ? null : byName.get(id);
	}

	private void put(Config node) {
		nodes.computeIfAbsent(node.getKey(), k -> new LinkedHashMap<>()).put(node.getId(), node);
	}

	private List<String> names() {
		List<String> names = new ArrayList<>();
		for (Map.Entry<String, Map<String, Config>> entry : nodes.entrySet()) {
			for (String id : entry.getValue().keySet())
				names.add(entry.getKey() + "/" + id);
		}
		return names;
	}

	// ---- checks

	/** Null when the node may be kept, otherwise why not. */
	private String check(Config node) {
		ConfigDescription cd = descriptions.get(node.getKey());
		if (cd == null)
			return "no configuration description has the path " + node.getKey();
		if (isBlank(node.getId()))
			return "a node needs a name";
		if (!cd.isMultipleInstances()) {
			for (String id : nodes.getOrDefault(node.getKey(), Collections.<String, Config>emptyMap()).keySet()) {
				if (!id.equals(node.getId()))
					return node.getKey() + " holds one node only, and has '" + id + "'";
			}
		}
		return checkSettings(node, cd);
	}

	/** Checks each setting (or cell) of a node (or row) that applies. */
	private String checkSettings(Config parent, ConfigDescription parentCd) {
		Set<ConfigDescription> inactive = inactiveDependents(parent, parentCd);
		for (ConfigDescription cd : parentCd.getChildren()) {
			if (inactive.contains(cd))
				continue;
			Config setting = parent.getChild(cd.getKey());
			String problem;
			if (setting == null)
				problem = cd.isRequired() ? cd.getKey() + " is required." : null;
			else
				problem = checkSetting(setting, cd);
			if (problem != null)
				return problem;
		}
		return null;
	}

	private String checkSetting(Config setting, ConfigDescription cd) {
		Object value = setting.getValue();
		if (cd.isTable()) {
			Config table = (Config) value;
			if (table != null) {
				for (Config row : table.getChildren()) {
					String problem = checkSettings(row, cd);
					if (problem != null)
						return problem;
				}
				String problem = checkKeyColumns(table, cd);
				if (problem != null)
					return problem;
			}
		} else {
			if (cd.isRequired() && isBlank(value))
				return cd.getKey() + " is required.";
			ValueProvider provider = cd.getValueProvider();
			if (cd.isAllowOnlyProviderValues() && provider != null && !isBlank(value) && !provider.getValue().contains(value))
				return "'" + value + "' is not a value of " + cd.getKey() + " " + provider.getValue() + ".";
			if (!cd.getChildren().isEmpty()) {
				String problem = checkSettings(setting, cd);
				if (problem != null)
					return problem;
			}
		}
		IPropertyValidator validator = cd.getPropertyValidator();
		if (validator != null) {
			try {
				return validator.validate(setting);
			} catch (RuntimeException e) {
				return cd.getKey() + ": " + e;
			}
		}
		return null;
	}

	/** No two rows may have the same values in all the key columns that the table has. */
	private String checkKeyColumns(Config table, ConfigDescription cd) {
		List<String> keys = new ArrayList<>();
		for (String key : cd.getKeyColumns()) {
			if (cd.getChild(key) != null)
				keys.add(key);
		}
		if (keys.isEmpty())
			return null;
		Set<List<String>> seen = new HashSet<>();
		for (Config row : table.getChildren()) {
			List<String> values = new ArrayList<>();
			for (String key : keys) {
				Config cell = row.getChild(key);
				values.add(cell == null ? null : cell.getTrimmedStringValue());
			}
			if (!seen.add(values))
				return cd.getKey() + ": more than one row has " + keys + " = " + values + ".";
		}
		return null;
	}

	/**
	 * The settings that another setting's current value switches off: those in its dependencies
	 * under any value other than the current one (compared as text).
	 */
	private static Set<ConfigDescription> inactiveDependents(Config parent, ConfigDescription parentCd) {
		Set<ConfigDescription> inactive = Collections.newSetFromMap(new IdentityHashMap<ConfigDescription, Boolean>());
		Set<ConfigDescription> active = Collections.newSetFromMap(new IdentityHashMap<ConfigDescription, Boolean>());
		for (ConfigDescription cd : parentCd.getChildren()) {
			if (cd.getDependencies().isEmpty())
				continue;
			Config setting = parent.getChild(cd.getKey());
			String current = setting == null ? null : setting.getTrimmedStringValue();
			for (Map.Entry<String, List<ConfigDescription>> entry : cd.getDependencies().entrySet()) {
				if (entry.getKey().equals(current))
					active.addAll(entry.getValue());
				else
					inactive.addAll(entry.getValue());
			}
		}
		inactive.removeAll(active);
		return inactive;
	}

	private static boolean isBlank(Object value) {
		if (value instanceof Collection)
			return ((Collection<?>) value).isEmpty();
		return value == null || value.toString().trim().isEmpty();
	}

	// ---- finding the plug-ins

	/** Instances of the ConfigDescriptor classes in the plug-in package, in class name order. */
	private static List<ConfigDescriptor> findDescriptors() {
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		if (loader == null)
			loader = ConfigStore.class.getClassLoader();
		Set<String> classNames = new TreeSet<>();
		try {
			Enumeration<URL> urls = loader.getResources(DESCRIPTOR_PACKAGE);
			while (urls.hasMoreElements())
				classNames.addAll(classNamesAt(urls.nextElement()));
		} catch (Exception e) {
			Log.error(CLASS_NAME, "findDescriptors", "Cannot list package " + DESCRIPTOR_PACKAGE, e);
		}
		List<ConfigDescriptor> descriptors = new ArrayList<>();
		for (String className : classNames) {
			try {
				Class<?> c = Class.forName(className, true, loader);
				if (ConfigDescriptor.class.isAssignableFrom(c) && !c.isInterface() && !Modifier.isAbstract(c.getModifiers()))
					descriptors.add((ConfigDescriptor) c.getDeclaredConstructor().newInstance());
			} catch (Throwable t) {
				Log.error(CLASS_NAME, "findDescriptors", "Cannot load " + className, t);
			}
		}
		return descriptors;
	}

	/** The top-level classes of the package at a folder or jar URL. */
	private static List<String> classNamesAt(URL url) throws Exception {
		List<String> names = new ArrayList<>();
		if ("file".equals(url.getProtocol())) {
			String[] files = new File(url.toURI()).list();
			if (files != null) {
				for (String file : files) {
					if (file.endsWith(".class") && file.indexOf('$') < 0)
						names.add(DESCRIPTOR_PACKAGE + "." + file.substring(0, file.length() - ".class".length()));
				}
			}
		} else if ("jar".equals(url.getProtocol())) {
			JarURLConnection connection = (JarURLConnection) url.openConnection();
			connection.setUseCaches(false);
			try (JarFile jar = connection.getJarFile()) {
				String prefix = DESCRIPTOR_PACKAGE + "/";
				for (Enumeration<JarEntry> entries = jar.entries(); entries.hasMoreElements();) {
					String name = entries.nextElement().getName();
					String rest = name.startsWith(prefix) ? name.substring(prefix.length()) : "";
					if (rest.endsWith(".class") && rest.indexOf('/') < 0 && rest.indexOf('$') < 0)
						names.add(DESCRIPTOR_PACKAGE + "." + rest.substring(0, rest.length() - ".class".length()));
				}
			}
		}
		return names;
	}
}
