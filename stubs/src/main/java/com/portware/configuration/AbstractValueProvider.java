// Stand-in for the host: base for value providers written by plug-ins.
package com.portware.configuration;

/**
 * Base for the value providers that plug-ins write; a subclass gives the values and whether they
 * sort.
 */
public abstract class AbstractValueProvider implements ValueProvider {

	private static final long serialVersionUID = 1L;
}
