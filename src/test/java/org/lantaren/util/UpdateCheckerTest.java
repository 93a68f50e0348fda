/*
 * Starts a small HTTP server on the loopback address for each check, points UpdateChecker's static
 * URL at it, and asks whether the running version is current. The answer is the flag the served
 * map gives the running version. An unlisted version, a truncated document or no server at all
 * must throw CouldNotGetVersionException. Once all tests have run, the original URL is restored so
 * later classes see it.
 */
package org.lantaren.util;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

class UpdateCheckerTest {

	private static final String URL = UpdateChecker.getUpdateUrl();

	@AfterAll
	static void restoreUrl() {
		UpdateChecker.setUpdateUrl(URL);
	}

	/** Serves the body on 127.0.0.1 at /app-version and points UpdateChecker there. */
	private static HttpServer serve(String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		// Port 0 lets the system choose a free port, which is then read back into the URL.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/app-version", exchange -> {
			// The exact length is sent in advance, so the response body is exactly these bytes.
			exchange.sendResponseHeaders(200, bytes.length);
			exchange.getResponseBody().write(bytes);
			exchange.close();
		});
		server.start();
		UpdateChecker.setUpdateUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/app-version");
		return server;
	}

	private static boolean check(String body) throws Exception {
		HttpServer server = serve(body);
		try {
			return UpdateChecker.versionIsUpToDate();
		} finally {
			// Stopping in finally means a failed check leaves no server running.
			server.stop(0);
		}
	}

	private static String doc(String entries) {
		return "<versionCheck><map>" + entries + "</map></versionCheck>";
	}

	private static String entry(String version, boolean current) {
		return "<entry><key>" + version + "</key><value>" + current + "</value></entry>";
	}

	@Test
	void theRunningVersionsFlagIsTheAnswer() throws Exception {
		// Both cases hold only while the running version is 1.0: listed true means up to date,
		// listed false means out of date even though 1.1 is marked true.
		assertTrue(check(doc(entry("0.9", false) + entry("1.0", true))));
		assertFalse(check(doc(entry("1.0", false) + entry("1.1", true))));
	}

	@Test
	void unlistedVersionMalformedDocumentAndNoServerFail() throws Exception {
		assertThrows(CouldNotGetVersionException.class, () -> check(doc(entry("0.9", true))));
		assertThrows(CouldNotGetVersionException.class, () -> check("<versionCheck><map><entry>"));
		// The server starts and stops at once, so the URL points at a port where nothing answers.
		serve("").stop(0);
		assertThrows(CouldNotGetVersionException.class, UpdateChecker::versionIsUpToDate);
	}

}
