// Stand-in for the game's web server (promo codes, custom level download, object position upload).
package standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Stand-in for the game's web server, a small HTTP server on 127.0.0.1:
 * GET /redeem.php (the promo code check) refuses every code with the answer line
 * {@code <result code="3" .../>}, unless a test put a redeem.php in the folder (a page that is no
 * promo answer, e.g. a network's sign-in page), which is then served as it is; a POST to any path
 * ending in /object_pos.php (the object position upload) keeps the body it received (lastUpload)
 * and answers 200; a GET of any other path answers the file of that path under the folder it was
 * given (the custom level download: manifest.md5, levelNN.xml), or 404 when there is none.
 * <p>
 * The game names a fixed https address for the promo check; route(host) sends the game's https
 * requests for that host to this server instead, without changing the game's URL.
 */
public final class StandInServer
{
	private static final String ROUTE_PROPERTY = "standin.server.route.";
	private static final String FACTORY_PROPERTY = "standin.server.factory";

	private final HttpServer server;
	private final File folder;
	private volatile String lastUpload;

	/** A server on a free port of 127.0.0.1 serving the files under folder; call start(). */
	public StandInServer(File folder) throws IOException
	{
		this(folder, 0);
	}

	/** A server on the given port of 127.0.0.1 (0: a free one) serving the files under folder. */
	public StandInServer(File folder, int port) throws IOException
	{
		this.folder = folder;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
	}

	public void start()
	{
		server.start();
	}

	public void stop()
	{
		server.stop(0);
	}

	public int port()
	{
		return server.getAddress().getPort();
	}

	/** The server's base address, e.g. http://127.0.0.1:PORT/ */
	public String url()
	{
		return "http://127.0.0.1:" + port() + "/";
	}

	/** The body of the last POST to .../object_pos.php, or null. */
	public String lastUpload()
	{
		return lastUpload;
	}

	/**
	 * From now on, https URLs for host (e.g. "promo.studio.example") open http://127.0.0.1:PORT with
	 * the same path and query on this server. The first call installs a URLStreamHandlerFactory for
	 * https in this JVM (other hosts keep the JDK's own https handler); the routes are kept in system
	 * properties, so copies of this class in other class loaders (Robolectric sandboxes) share them.
	 */
	public void route(String host) throws IOException
	{
		synchronized (System.class) {
			if (!Boolean.getBoolean(FACTORY_PROPERTY)) {
				final URL jdkHttps = new URL("https://localhost/");
				URL.setURLStreamHandlerFactory(protocol -> "https".equals(protocol) ? new RoutingHandler(jdkHttps) : null);
				System.setProperty(FACTORY_PROPERTY, "true");
			}
		}
		System.setProperty(ROUTE_PROPERTY + host, String.valueOf(port()));
	}

	private void handle(HttpExchange exchange) throws IOException
	{
		String path = exchange.getRequestURI().getPath();
		int status = 200;
		byte[] body;
		if (path.equals("/redeem.php") && !new File(folder, path).isFile()) {
			body = "<result code=\"3\" message=\"Code not accepted\"/>\n".getBytes(StandardCharsets.UTF_8);
		} else if ("POST".equals(exchange.getRequestMethod()) && path.endsWith("/object_pos.php")) {
			lastUpload = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			body = "OK\n".getBytes(StandardCharsets.UTF_8);
		} else {
			File file = new File(folder, path);
			if (file.isFile()) {
				body = Files.readAllBytes(file.toPath());
			} else {
				status = 404;
				body = "Not found\n".getBytes(StandardCharsets.UTF_8);
			}
		}
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	/** https handler: routed hosts go to the stand-in server, others to the JDK's own https handler. */
	private static final class RoutingHandler extends URLStreamHandler
	{
		private final URL jdkHttps;

		RoutingHandler(URL jdkHttps)
		{
			this.jdkHttps = jdkHttps;
		}

		@Override
		protected URLConnection openConnection(URL url) throws IOException
		{
			String port = System.getProperty(ROUTE_PROPERTY + url.getHost());
			if (port != null) {
				return new URL("http", "127.0.0.1", Integer.parseInt(port), url.getFile()).openConnection();
			}
			// a URL made in the context of jdkHttps keeps the JDK's https handler
			return new URL(jdkHttps, url.toExternalForm()).openConnection();
		}

		@Override
		protected int getDefaultPort()
		{
			return 443;
		}
	}
}
