// Stand-in for the host: marks a plug-in with its version, description and display name.
package com.portware.utils;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Describes a plug-in class to the host: kept at run time, so the host can list plug-ins by name
 * and version.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface PortwareAnnotation {

	String version();

	String description();

	String nameToDisplay();
}
