/*
 * Starts a local page server, three local LittleProxy servers (two open, one asking for a user
 * name and password) and a port with no listener, then checks LivelyProxy.checkProxy, every
 * IProxySource and LivelyProxy.searchRandomProxy against them. Listing pages come from
 * ProxyListSites on port 80, which answers as each listing site according to the request's Host
 * header and lists the "ip:port" entries passed to it. Everything started in @BeforeClass is
 * shared by all tests and torn down in @AfterClass.
 */
package com.dorrador.util.proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.littleshoot.proxy.HttpProxyServer;
import org.littleshoot.proxy.HttpProxyServerBootstrap;
import org.littleshoot.proxy.ProxyAuthenticator;
import org.littleshoot.proxy.impl.DefaultHttpProxyServer;

import com.sun.net.httpserver.HttpServer;

import stubs.ProxyListSites;

/** Runs against the stand-in proxy-list sites in stubs/ on port 80 and local proxies. */
public class LivelyProxyTest {
	/**
	 * Appears only in the /page body, so a check of /ok with it must fail.
	 */
	private static final String KEYWORD = "LivelyKeyword";
	private static HttpServer pages;
	private static String pageUrl;
	private static String okUrl;
	private static List<HttpProxyServer> proxies = new ArrayList<HttpProxyServer>();
	/**
	 * Proxies are held as "ip:port", while authPort holds only the port of the proxy that asks for
	 * credentials.
	 */
	private static String working, secondWorking, dead, authPort;

	@BeforeClass
	public static void startPagesAndProxies() throws Exception {
		pages = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		serve("/page", "<html><body>Page with " + KEYWORD + "</body></html>");
		serve("/ok", "OK");
		pages.start();
		pageUrl = "http://127.0.0.1:" + pages.getAddress().getPort() + "/page";
		okUrl = "http://127.0.0.1:" + pages.getAddress().getPort() + "/ok";
		working = "127.0.0.1:" + startProxy(DefaultHttpProxyServer.bootstrap());
		secondWorking = "127.0.0.1:" + startProxy(DefaultHttpProxyServer.bootstrap());
		authPort = startProxy(DefaultHttpProxyServer.bootstrap().withProxyAuthenticator(new ProxyAuthenticator() {
			public boolean authenticate(String userName, String password) {
				return "user".equals(userName) && "secret".equals(password);
			}

			public String getRealm() {
				return "lively";
			}
		}));
		// The port is freed when the socket closes, so dead names an address with nothing
		// listening.
		try (ServerSocket socket = new ServerSocket(0)) {
			dead = "127.0.0.1:" + socket.getLocalPort();
		}
	}

	private static void serve(String path, String body) {
		final byte[] bytes = body.getBytes();
		pages.createContext(path, exchange -> {
			exchange.sendResponseHeaders(200, bytes.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(bytes);
			}
		});
	}

	private static String startProxy(HttpProxyServerBootstrap bootstrap) {
		// Port 0 lets the system choose, and the real port is read back from the running server,
		// which is also recorded so @AfterClass can abort it.
		HttpProxyServer proxy = bootstrap.withAddress(new InetSocketAddress("127.0.0.1", 0)).start();
		proxies.add(proxy);
		return String.valueOf(proxy.getListenAddress().getPort());
	}

	@AfterClass
	public static void stopPagesAndProxies() {
		pages.stop(0);
		for (HttpProxyServer proxy : proxies) {
			proxy.abort();
		}
	}

	@Test
	public void checkProxyNeedsTheKeywordThroughAWorkingProxy() {
		String[] proxy = working.split(":");
		assertTrue(LivelyProxy.checkProxy(null, proxy[0], proxy[1], pageUrl, KEYWORD));
		assertTrue(LivelyProxy.checkProxy(null, proxy[0], proxy[1], okUrl, "OK"));
		assertFalse(LivelyProxy.checkProxy(null, proxy[0], proxy[1], okUrl, KEYWORD));
		// A proxy with no listener fails the check.
		assertFalse(LivelyProxy.checkProxy(null, "127.0.0.1", dead.split(":")[1], pageUrl, KEYWORD));
	}

	@Test
	public void checkProxyLogsInWithUserAndPassword() {
		// Credentials travel in the host argument as user#password@ip, and a wrong password makes
		// the check fail.
		assertTrue(LivelyProxy.checkProxy(null, "user#secret@127.0.0.1", authPort, pageUrl, KEYWORD));
		assertFalse(LivelyProxy.checkProxy(null, "user#wrong@127.0.0.1", authPort, pageUrl, KEYWORD));
	}

	@Test
	public void eachSourceKeepsOnlyTheWorkingProxyOfItsPage() throws Exception {
		HttpServer sites = ProxyListSites.start(80, Arrays.asList(working, dead));
		try {
			IProxySource[] sources = {new SamairProxySource(), new ProxzProxySource(), new BestproxylistProxySource(),
					new ShowlistProxySource(), new CooleasyProxySource(), new XroxyProxySource()};
			for (IProxySource source : sources) {
				List found = new ArrayList();
				source.searchOnePageProxy(found, pageUrl, KEYWORD);
				// The source's class name is the failure message, so a failing assertion names the
				// source; each source must drop the dead entry and keep the working one.
				assertEquals(source.getClass().getSimpleName(), Arrays.asList(working), found);
			}
		} finally {
			sites.stop(0);
		}
	}

	@Test
	public void searchRandomProxyHandsOutEachWorkingProxyOnce() throws Exception {
		HttpServer sites = ProxyListSites.start(80, Arrays.asList(working, dead, secondWorking));
		try {
			String first = LivelyProxy.searchRandomProxy(new NullProgressMonitor(), pageUrl, KEYWORD);
			String second = LivelyProxy.searchRandomProxy(new NullProgressMonitor(), pageUrl, KEYWORD);
			// Sets let the order vary, but both working proxies must appear, so the second call
			// can't repeat the first and the dead entry is never returned.
			assertEquals(new HashSet<String>(Arrays.asList(working, secondWorking)),
					new HashSet<String>(Arrays.asList(first, second)));
		} finally {
			sites.stop(0);
		}
	}

	@Test
	public void searchRandomProxyGoesOnWhileTheSearchThreadsFindNothing() throws Exception {
		int port;
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		HttpServer sites = ProxyListSites.start(80, Arrays.asList("127.0.0.1:" + port));
		final NullProgressMonitor monitor = new NullProgressMonitor();
		FutureTask<String> search = new FutureTask<String>(() -> LivelyProxy.searchRandomProxy(monitor, pageUrl, KEYWORD));
		try {
			new Thread(search).start();
			// For a second the only listed proxy is dead, so the search has to keep going; once a
			// proxy starts on that port, the search must return it within 30 seconds.
			Thread.sleep(1000);
			// Added to proxies so @AfterClass aborts it too.
			proxies.add(DefaultHttpProxyServer.bootstrap().withAddress(new InetSocketAddress("127.0.0.1", port)).start());
			assertEquals("127.0.0.1:" + port, search.get(30, TimeUnit.SECONDS));
		} finally {
			// Cancels the monitor so a search that has not yet returned can see it; a monitor
			// canceled before the call makes searchRandomProxy return null.
			monitor.setCanceled(true);
			sites.stop(0);
		}
	}

	@Test
	public void searchRandomProxyStopsWhenCanceled() {
		NullProgressMonitor monitor = new NullProgressMonitor();
		monitor.setCanceled(true);
		assertNull(LivelyProxy.searchRandomProxy(monitor, pageUrl, KEYWORD));
	}
}
