/*
 * Loads settings from a properties resource on the classpath. If reading fails with an
 * IOException, a warning is logged and whatever was loaded so far is returned, so callers may
 * receive an empty set.
 */
package org.lantaren.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class PropertyReader {
	
	private static final String RESOURCES_FILE = "/lantaren.properties";

	private static Logger logger = LogManager.getLogger();

	public static Properties readProperties() {

		Properties properties = new Properties();

		try (InputStream inputStream = PropertyReader.class.getResourceAsStream(RESOURCES_FILE)) {

			properties.load(inputStream);

		} catch (IOException e) {
			logger.warn("Could not read properties file", e);
		}

		return properties;
	}

}
