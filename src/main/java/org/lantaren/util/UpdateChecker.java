/*
 * Asks a remote service whether the running version is current. The service URL comes from the
 * LANTAREN_UPDATE_URL environment variable when it is set, or else from a built-in default, and
 * code in this package can replace it. The downloaded XML is unmarshalled into a map from version
 * string to flag, and the local version, read through PropertyReader, selects the flag.
 */
package org.lantaren.util;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.Unmarshaller;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.stream.XMLInputFactory;

public class UpdateChecker {

	private static final String DEFAULT_UPDATE_URL = "http://updates.example/app-version";

	private static String updateUrl = System.getenv().getOrDefault("LANTAREN_UPDATE_URL", DEFAULT_UPDATE_URL);

	@XmlRootElement
	private static class VersionCheck {

		/**
		 * Keyed by version string, and the value is returned as the up-to-date answer for that
		 * version.
		 */
		private Map<String, Boolean> map = new HashMap<String, Boolean>();

		public Map<String, Boolean> getMap() {
			return map;
		}

		public void setMap(Map<String, Boolean> map) {
			this.map = map;
		}

	}

	public static boolean versionIsUpToDate() throws CouldNotGetVersionException {

		try {
			JAXBContext jaxbContext = JAXBContext.newInstance(VersionCheck.class);
			Unmarshaller unmarshaller = jaxbContext.createUnmarshaller();

			URL url = new URL(updateUrl);
			try (InputStream inputStream = url.openStream()) {

				// Disallow DTDs and external entities in the downloaded document
				XMLInputFactory xmlInputFactory = XMLInputFactory.newFactory();
				xmlInputFactory.setProperty(XMLInputFactory.SUPPORT_DTD, false);
				xmlInputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);

				VersionCheck versionCheck = (VersionCheck) unmarshaller
						.unmarshal(xmlInputFactory.createXMLStreamReader(inputStream));
				Map<String, Boolean> versions = versionCheck.getMap();
				// If the local version is not in the map, get returns null and unboxing it throws,
				// which ends in CouldNotGetVersionException.
				return versions.get(PropertyReader.readProperties().getProperty(
						"lantaren.version"));
			}

		} catch (Exception exception) {
			// Network, XML and lookup failures all reach the caller as this one exception type.
			throw new CouldNotGetVersionException();
		}
	}

	static void setUpdateUrl(String url) {
		updateUrl = url;
	}

	static String getUpdateUrl() {
		return updateUrl;
	}

}
