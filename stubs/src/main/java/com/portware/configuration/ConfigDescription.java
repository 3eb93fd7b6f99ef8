// Stand-in for the host: describes a configuration node or setting, its type, default and checks.
package com.portware.configuration;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Describes a configuration node (its key is the node's path) or one of its settings: the value
 * type and default, the child settings, and what the store checks on save (required, provider
 * values, the validator). A table setting has its columns as children and holds rows.
 */
public class ConfigDescription {

	/** Whether users may be assigned a node of this description. */
	public enum USER_ASSINABILITY {
		ASSIGNABLE, UN_ASSIGNABLE
	}

	private String key;
	private String displayName;
	private String description;
	private String category;
	private Class<?> type;
	private Object defaultValue;
	private boolean multipleInstances = true;
	private boolean required;
	private boolean editableValues;
	private boolean allowOnlyProviderValues;
	private boolean inlineComponent;
	private USER_ASSINABILITY assignability = USER_ASSINABILITY.ASSIGNABLE;
	private final Map<String, Permissions.PERMISSION[]> groupPermissions = new HashMap<>();
	private final List<ConfigDescription> children = new ArrayList<>();
	private Map<String, List<ConfigDescription>> dependencies = Collections.emptyMap();
	private ValueProvider valueProvider;
	private IPropertyValidator propertyValidator;
	/** Set for a table: the columns whose values identify a row. */
	private String[] keyColumns;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setType(Class<?> type) {
		this.type = type;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/** Whether the path may hold more than one named node; a single-instance path holds one. */
	public void setMultipleInstances(boolean multipleInstances) {
		this.multipleInstances = multipleInstances;
	}

	public void setAssignability(USER_ASSINABILITY assignability) {
		this.assignability = assignability;
	}

	public void addGroupPermissions(String group, Permissions.PERMISSION[] permissions) {
		groupPermissions.put(group, permissions);
	}

	/** The value a new node's setting starts with; copied into each new node. */
	public void setDefaultValue(Object defaultValue) {
		this.defaultValue = defaultValue;
	}

	/** A blank value is refused on save. */
	public void setRequired(boolean required) {
		this.required = required;
	}

	/** Whether values other than the provider's may be typed in. */
	public void setEditableValues(boolean editableValues) {
		this.editableValues = editableValues;
	}

	public void setValueProvider(ValueProvider valueProvider) {
		this.valueProvider = valueProvider;
	}

	/** A value the provider does not offer is refused on save. */
	public void setAllowOnlyProviderValues(boolean allowOnlyProviderValues) {
		this.allowOnlyProviderValues = allowOnlyProviderValues;
	}

	public void setPropertyValidator(IPropertyValidator propertyValidator) {
		this.propertyValidator = propertyValidator;
	}

	/** Whether a table is shown inside its node's editor rather than on its own. */
	public void setIsInlineComponent(boolean inlineComponent) {
		this.inlineComponent = inlineComponent;
	}

	/**
	 * Settings that apply only while this setting's value (as text) equals the map key; the store
	 * does not check them otherwise.
	 */
	public void setDependencies(Map<String, List<ConfigDescription>> dependencies) {
		this.dependencies = dependencies == null ? Collections.<String, List<ConfigDescription>>emptyMap() : dependencies;
	}

	public void addChild(ConfigDescription child) {
		children.add(child);
	}

	/** Adds a table setting with the given columns, whose keyColumn identifies a row. */
	public ConfigDescription addTableConfigDescription(String key, List<ConfigDescription> columns, String keyColumn) {
		ConfigDescription table = ConfigDescriptionFactory.createTableConfigDescription(key, columns, new String[] { keyColumn });
		addChild(table);
		return table;
	}

	/**
	 * A new node of this description: each setting with a copy of its default, each table empty.
	 * It has no name yet.
	 */
	public Config getDefaultConfig() {
		Config config = new Config(key);
		if (isTable()) {
			config.setValue(new Config(key));
			return config;
		}
		config.setValue(copy(defaultValue));
		for (ConfigDescription child : children)
			config.addChild(child.getDefaultConfig());
		return config;
	}

	/** A new table row with every column at its default. */
	Config newRow() {
		Config row = new Config(null);
		for (ConfigDescription column : children)
			row.addChild(column.getDefaultConfig());
		return row;
	}

	void setCategory(String category) {
		this.category = category;
	}

	void setKeyColumns(String[] keyColumns) {
		this.keyColumns = keyColumns;
	}

	String[] getKeyColumns() {
		return keyColumns;
	}

	boolean isTable() {
		return keyColumns != null;
	}

	Class<?> getType() {
		return type;
	}

	boolean isMultipleInstances() {
		return multipleInstances;
	}

	boolean isRequired() {
		return required;
	}

	boolean isAllowOnlyProviderValues() {
		return allowOnlyProviderValues;
	}

	ValueProvider getValueProvider() {
		return valueProvider;
	}

	IPropertyValidator getPropertyValidator() {
		return propertyValidator;
	}

	Map<String, List<ConfigDescription>> getDependencies() {
		return dependencies;
	}

	List<ConfigDescription> getChildren() {
		return children;
	}

	ConfigDescription getChild(String childKey) {
		for (ConfigDescription child : children) {
			if (childKey.equals(child.key))
				return child;
		}
		return null;
	}

	/** Text, numbers and booleans are shared; anything else (lists, mapping tables) is deep-copied. */
	static Object copy(Object value) {
		if (value == null || value instanceof String || value instanceof Number || value instanceof Boolean)
			return value;
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
				out.writeObject(value);
			}
			try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
				return in.readObject();
			}
		} catch (Exception e) {
			throw new IllegalStateException("Cannot copy the default " + value.getClass().getName(), e);
		}
	}

	@Override
	public String toString() {
		return key + (displayName == null ? "" : " (" + displayName + ")") + (description == null ? "" : ": " + description);
	}
}
