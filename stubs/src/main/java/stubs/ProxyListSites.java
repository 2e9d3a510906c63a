/*
 * Stand-in for the six free proxy-list websites that the IProxySource classes of 001_util scrape
 * (www.samair.ru, www.proxz.com, www.bestproxylist.cn, www.showlist.info, www.cooleasy.com and
 * www.xroxy.com), which can't be reached here. It is not those sites: started with a list of
 * "ip:port" entries, it answers as each site, chosen by the Host header, with listing pages in the
 * markup that its source parses, built from those entries. Every page number of a site shows the
 * same entries. stubs/hosts points the sites' names at this machine.
 */
package stubs;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class ProxyListSites implements HttpHandler {
	/** The sites that the stand-in answers as. */
	private static final List<String> SITES = Arrays.asList("www.samair.ru", "www.proxz.com", "www.bestproxylist.cn",
			"www.showlist.info", "www.cooleasy.com", "www.xroxy.com");

	/** Proxies listed by every site, as "ip:port". */
	private final List<String> entries;

	public ProxyListSites(List<String> entries) {
		this.entries = entries;
	}

	/** Starts the stand-in on the given port (the sites' own URLs need port 80). */
	public static HttpServer start(int port, List<String> entries) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
		server.createContext("/", new ProxyListSites(entries));
		server.start();
		return server;
	}

	/** Arguments: the "ip:port" entries to list. */
	public static void main(String[] args) throws IOException {
		start(80, Arrays.asList(args));
		System.out.println("Proxy-list sites listening on port 80, listing " + Arrays.asList(args));
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String host = exchange.getRequestHeaders().getFirst("Host");
		String page = page(host == null ? "" : host.replaceFirst(":\\d+$", ""), exchange.getRequestURI().getPath());
		byte[] body = (page == null ? "Not found" : page).getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
		exchange.sendResponseHeaders(page == null ? 404 : 200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	/** The page that the site named host shows at path, or null for an unknown site. */
	private String page(String host, String path) {
		if (!SITES.contains(host)) {
			return null;
		}
		StringBuilder rows = new StringBuilder();
		String cells = "<tr class=\"cells\" onmouseover=\"this.className='cells2'\" onmouseout=\"this.className='cells'\">";
		for (int i = 0; i < entries.size(); i++) {
			String entry = entries.get(i);
			String ip = entry.substring(0, entry.lastIndexOf(':'));
			String port = entry.substring(entry.lastIndexOf(':') + 1);
			switch (host) {
			case "www.samair.ru":
				rows.append("<tr><td>" + entry + "</td><td>anonymous</td><td>" + i + "</td></tr>\n");
				break;
			case "www.proxz.com":
				rows.append("<tr><td>" + ip + "</td><td>" + port + "</td><td>anonymous</td></tr>");
				break;
			case "www.bestproxylist.cn":
			case "www.showlist.info":
				rows.append(cells + "<td>" + ip + "</td><td>" + port + "</td><td>HTTP</td></tr>\n");
				break;
			case "www.cooleasy.com":
				rows.append(cells + "<td width=170>" + ip + "</td><td width=70>" + port + "</td><td>Anonymous</td></tr>\n");
				break;
			case "www.xroxy.com":
				if (path.equals("/whois" + i + ".htm")) {
					return "<html><head><title>" + ip + " Whois Info</title></head><body>" + ip + "</body></html>\n";
				}
				rows.append("<tr class='row" + (i % 2) + "'><td><a href='/proxy" + i + ".htm'>" + i + "</a></td>"
						+ "<td><a href='/proxylist.php?port=" + port + "' title='Select proxies with port number " + port + "'>"
						+ port + "</a></td></tr>\n");
				break;
			}
		}
		String table = "<table>\n" + rows + "</table>";
		if (host.equals("www.proxz.com")) {
			table = "<script type=\"text/javascript\">document.write(unescape('"
					+ URLEncoder.encode(table, StandardCharsets.UTF_8).replace("+", "%20")
					+ "'));</script><noscript>Please enable javascript</noscript>";
		}
		return "<html><head><title>" + host + " proxy list</title></head><body>\n" + table + "\n</body></html>\n";
	}
}
