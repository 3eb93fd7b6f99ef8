// Stand-in for the host: a configuration node, with its key, name, typed value and children.
package com.portware.configuration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One node of the configuration tree. A stored node has the key of its description (e.g.
 * "/Generic Inbound Translator") and a name (its id); its children are its settings, each keyed
 * by the description of that setting. A setting's value is a String, Boolean or List, a mapping
 * table, or for a table setting another Config whose children are the rows; each row's children
 * are its cells, keyed by column.
 */
public class Config {

	private final String key;
	private String id;
	private Object value;
	private Config parent;
	private final List<Config> children = new ArrayList<>();

	Config(String key) {
		this.key = key;
	}

	/** The key of the description this node was made from. */
	public String getKey() {
		return key;
	}

	/** The node's name; null for settings, rows and cells. */
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Object getValue() {
		return value;
	}

	/** A table value becomes a child of this setting in the tree, so rows can reach it. */
	void setValue(Object value) {
		this.value = value;
		if (value instanceof Config)
			((Config) value).parent = this;
	}

	/** The value as text, or null when there is none. */
	public String getStringValue() {
		return value == null ? null : value.toString();
	}

	/** The value as text without surrounding blanks, or null when there is none. */
	public String getTrimmedStringValue() {
		String s = getStringValue();
		return s == null ? null : s.trim();
	}

	/** True for a Boolean true or the text "true" (any case); false otherwise. */
	public boolean getBooleanValue() {
		if (value instanceof Boolean)
			return (Boolean) value;
		return Boolean.parseBoolean(getTrimmedStringValue());
	}

	/** The setting, row or table this node belongs to; null for a stored node. */
	public Config getParent() {
		return parent;
	}

	public List<Config> getChildren() {
		return Collections.unmodifiableList(children);
	}

	/** The first child with the given key, or null. */
	public Config getChild(String key) {
		for (Config child : children) {
			if (key.equals(child.key))
				return child;
		}
		return null;
	}

	/** A deep copy: the store hands out and keeps copies, so callers cannot change stored nodes. */
	Config copy() {
		Config copy = new Config(key);
		copy.id = id;
		copy.setValue(value instanceof Config ? ((Config) value).copy() : ConfigDescription.copy(value));
		for (Config child : children)
			copy.addChild(child.copy());
		return copy;
	}

	void addChild(Config child) {
		child.parent = this;
		children.add(child);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder(key == null ? "" : key);
		if (id != null)
			sb.append('[').append(id).append(']');
		if (value != null)
			sb.append('=').append(value);
		if (!children.isEmpty())
			sb.append(children);
		return sb.toString();
	}
}
