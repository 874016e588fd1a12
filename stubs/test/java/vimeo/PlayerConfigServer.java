// Stand-in for the video site's player-config server, which can't be reached here. It serves HTTPS
// on 127.0.0.1:443 with the keystore the build makes; the test JVM maps player.vimeo.com to this
// machine (stubs/test/hosts) and trusts that keystore.
package vimeo;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class PlayerConfigServer {
	private static final Pattern CONFIG = Pattern.compile("/video/(\\d+)/config");
	private static final Pattern FILE = Pattern.compile("(\\d+)x(\\d+)\\.mp4");

	/**
	 * Serves GET /video/<id>/config for each folder <id> in folder: its request.files.progressive
	 * lists every <width>x<height>.mp4 file there, unless a file named config there holds the
	 * response. Another id gets 404.
	 */
	public static HttpsServer start(final File folder) throws Exception {
		char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
		KeyStore store = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
			store.load(in, password);
		}
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(store, password);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(keys.getKeyManagers(), null, null);
		HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		server.createContext("/video/", exchange -> {
			Matcher config = CONFIG.matcher(exchange.getRequestURI().getPath());
			File[] files = config.matches() ? new File(folder, config.group(1)).listFiles() : null;
			if (files == null) {
				exchange.sendResponseHeaders(404, -1);
				exchange.close();
				return;
			}
			StringBuilder progressive = new StringBuilder();
			for (File file : files) {
				Matcher size = FILE.matcher(file.getName());
				if (size.matches()) {
					// Entries hold only width, height and url; the site's real config gives more
					// fields per file.
					progressive.append(progressive.length() == 0 ? "" : ",").append(String.format(
							"{\"width\":%s,\"height\":%s,\"url\":\"https://player.vimeo.com/video/%s/%s\"}",
							size.group(1), size.group(2), config.group(1), file.getName()));
				}
			}
			File raw = new File(folder, config.group(1) + "/config");
			byte[] body = raw.isFile() ? Files.readAllBytes(raw.toPath())
					: ("{\"request\":{\"files\":{\"progressive\":[" + progressive + "]}}}")
							.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		return server;
	}
}
