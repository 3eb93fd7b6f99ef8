// Stand-in for the host: the usual default access levels for plug-ins.
package com.portware.utils.role;

import java.util.EnumMap;
import java.util.Map;

/**
 * Default access levels that plug-ins commonly give.
 */
public class PluginAccessTemplateUtil {

	private PluginAccessTemplateUtil() {
	}

	/** Administrators have full access; nobody else has any. */
	public static Map<Role, PluginAccessManager.Permission> getAdimOnlyPluginTemplate() {
		return template(PluginAccessManager.Permission.NO_ACCESS);
	}

	/** Administrators have full access; everybody else may look. */
	public static Map<Role, PluginAccessManager.Permission> getAdimPluginTemplate() {
		return template(PluginAccessManager.Permission.READ_ONLY);
	}

	private static Map<Role, PluginAccessManager.Permission> template(PluginAccessManager.Permission others) {
		Map<Role, PluginAccessManager.Permission> levels = new EnumMap<>(Role.class);
		for (Role role : Role.values())
			levels.put(role, role == Role.ADMIN ? PluginAccessManager.Permission.FULL_ACCESS : others);
		return levels;
	}
}
