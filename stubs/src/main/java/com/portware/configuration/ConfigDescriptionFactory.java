// Stand-in for the host: builds the usual kinds of setting descriptions.
package com.portware.configuration;

import java.util.List;

/**
 * Builds setting descriptions: plain values, check boxes, combo boxes and tables.
 */
public class ConfigDescriptionFactory {

	private ConfigDescriptionFactory() {
	}

	/**
	 * A setting of the given type.
	 *
	 * @param category the group it is shown in, may be null
	 * @param validator checked on save, may be null
	 */
	public static ConfigDescription createConfigDescription(String key, Class<?> type, String category, Object defaultValue,
			String description, boolean required, IPropertyValidator validator) {
		ConfigDescription cd = new ConfigDescription();
		cd.setKey(key);
		cd.setType(type);
		cd.setCategory(category);
		cd.setDefaultValue(defaultValue);
		cd.setDescription(description);
		cd.setRequired(required);
		cd.setPropertyValidator(validator);
		return cd;
	}

	/** A true/false setting. */
	public static ConfigDescription createBooleanConfigDescription(String key, String category, boolean defaultValue,
			String description, boolean required) {
		return createConfigDescription(key, Boolean.class, category, Boolean.valueOf(defaultValue), description, required, null);
	}

	/**
	 * A setting picked from the provider's values.
	 *
	 * @param editableValues whether other values may be typed in
	 */
	public static ConfigDescription createComboBoxConfigDescription(String key, Class<?> type, ValueProvider valueProvider,
			Object defaultValue, String description, boolean required, boolean editableValues) {
		ConfigDescription cd = createConfigDescription(key, type, null, defaultValue, description, required, null);
		cd.setValueProvider(valueProvider);
		cd.setEditableValues(editableValues);
		return cd;
	}

	/**
	 * A table: its rows have one cell per column; on save no two rows may have the same values in
	 * all the key columns (none given: rows need not differ).
	 */
	public static ConfigDescription createTableConfigDescription(String key, List<ConfigDescription> columns, String[] keyColumns) {
		ConfigDescription cd = new ConfigDescription();
		cd.setKey(key);
		cd.setType(Config.class);
		cd.setKeyColumns(keyColumns == null ? new String[0] : keyColumns);
		for (ConfigDescription column : columns)
			cd.addChild(column);
		return cd;
	}
}
