// Stand-in for the host: the manager of the restricted broker lists, with the destination filter settings.
package com.portware.rules;

import com.brirador.utils.HostData;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The restricted list manager. Its destination filter settings are read from
 * stubs/data/destination-filter.properties: restrictedBrokerUDF, directedBrokerUDF and
 * udfFieldDelimiter (a regular expression).
 */
public class RestrictedListManager {

	private final IDestinationFilterPropertiesManager propertiesManager;

	RestrictedListManager() {
		final Properties p = new Properties();
		File file = HostData.file("destination-filter.properties");
		try (InputStream in = new FileInputStream(file)) {
			p.load(in);
		} catch (IOException e) {
			System.err.println("RestrictedListManager: cannot read " + file + ": " + e);
		}
		propertiesManager = new IDestinationFilterPropertiesManager() {
			public String getRestrictedBrokerUDFName() {
				return p.getProperty("restrictedBrokerUDF");
			}

			public String getDirectedBrokerUDFName() {
				return p.getProperty("directedBrokerUDF");
			}

			public String getUDFFieldDelimeterExpression() {
				return p.getProperty("udfFieldDelimiter");
			}
		};
	}

	public IDestinationFilterPropertiesManager getPropertiesManager() {
		return propertiesManager;
	}
}
