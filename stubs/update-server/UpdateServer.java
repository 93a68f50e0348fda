/*
 * Stand-in for the maker's update server, which cannot be reached here. It answers
 * GET /app-version with the XML document that org.lantaren.util.UpdateChecker reads into its
 * VersionCheck (root versionCheck, a map from version string to "is current"), built from the
 * arguments. Listens on the loopback address only.
 *
 * Start:  java stubs/update-server/UpdateServer.java PORT VERSION=true|false ...
 *   e.g.  java stubs/update-server/UpdateServer.java 8085 1.0=true 0.9=false
 * Then:   LANTAREN_UPDATE_URL=http://localhost:8085/app-version mvn javafx:run
 */

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import com.sun.net.httpserver.HttpServer;

public class UpdateServer {

	public static void main(String[] args) throws Exception {
		if (args.length < 1) {
			System.err.println("usage: java UpdateServer.java PORT VERSION=true|false ...");
			System.exit(2);
		}
		StringBuilder xml = new StringBuilder(
				"<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>\n<versionCheck>\n    <map>\n");
		for (int i = 1; i < args.length; i++) {
			int eq = args[i].lastIndexOf('=');
			if (eq < 1) {
				System.err.println("not VERSION=true|false: " + args[i]);
				System.exit(2);
			}
			xml.append("        <entry>\n            <key>").append(escape(args[i].substring(0, eq)))
					.append("</key>\n            <value>").append(Boolean.parseBoolean(args[i].substring(eq + 1)))
					.append("</value>\n        </entry>\n");
		}
		byte[] body = xml.append("    </map>\n</versionCheck>\n").toString().getBytes(StandardCharsets.UTF_8);

		HttpServer server = HttpServer.create(
				new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[0])), 0);
		server.createContext("/", exchange -> {
			boolean found = exchange.getRequestURI().getPath().equals("/app-version");
			exchange.getResponseHeaders().set("Content-Type", "application/xml; charset=UTF-8");
			exchange.sendResponseHeaders(found ? 200 : 404, found ? body.length : -1);
			if (found) {
				exchange.getResponseBody().write(body);
			}
			exchange.close();
		});
		server.start();
		System.out.println("Update server stand-in on http://localhost:" + server.getAddress().getPort()
				+ "/app-version");
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

}
