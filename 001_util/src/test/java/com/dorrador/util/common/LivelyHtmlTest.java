/*
 * Pins down LivelyHtml's two marker-based substring helpers, its page download with a charset and
 * a retry count, and its gzip unpacking. Downloads go to a local HttpServer bound to port 0 so the
 * system picks a free port, and each server is stopped in finally.
 */
package com.dorrador.util.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.GZIPOutputStream;

import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

public class LivelyHtmlTest {

	@Test
	public void subStringTakesTheTextBetweenTheMarkers() {
		String script = "unescape('a');unescape('b'));</script>";
		assertEquals("bold", LivelyHtml.getSubString("<b>bold</b>", "<b>", "</b>"));
		// The begin marker is its first match and the end marker the next match after it, so the
		// inner unescape stays inside the result.
		assertEquals("a');unescape('b", LivelyHtml.getSubString(script, "unescape('", "'));</script>"));
		assertEquals("", LivelyHtml.getSubString("<b></b>", "<b>", "</b>"));
		assertEquals("", LivelyHtml.getSubString("<b>bold", "<b>", "</b>"));
		// An end marker that comes only before the begin gives an empty string, as does a missing
		// end marker.
		assertEquals("", LivelyHtml.getSubString("</b><b>bold", "<b>", "</b>"));
	}

	@Test
	public void reverseSubStringTakesTheLastBeginBeforeTheEnd() {
		String script = "unescape('a');unescape('b'));</script>";
		// Here the begin is the last one before the end marker, so only the last call's argument
		// comes back.
		assertEquals("b", LivelyHtml.getReverseSubString(script, "unescape('", "'));</script>"));
		assertEquals("", LivelyHtml.getReverseSubString("x]y[", "[", "]"));
		assertEquals("", LivelyHtml.getReverseSubString("[x", "[", "]"));
	}

	@Test
	public void htmlStringReadsAPageInItsCharset() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		serve(server, "/utf8", "第一行\nline two".getBytes("UTF-8"));
		serve(server, "/latin", "café".getBytes("ISO-8859-1"));
		server.start();
		try {
			String base = "http://127.0.0.1:" + server.getAddress().getPort();
			// Every line read comes back ending in a newline, the last one included, and without a
			// charset argument the UTF-8 bytes still decode.
			assertEquals("第一行\nline two\n", LivelyHtml.getHtmlString(base + "/utf8", LivelyHtml.RETRY_DEFAULT));
			assertEquals("café\n", LivelyHtml.getHtmlString(base + "/latin", 1, "ISO-8859-1"));
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void htmlStringIsNullAfterTheGivenRetries() throws Exception {
		final AtomicInteger hits = new AtomicInteger();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			hits.incrementAndGet();
			// Length -1 sends the 500 with no body.
			exchange.sendResponseHeaders(500, -1);
			exchange.close();
		});
		server.start();
		try {
			assertNull(LivelyHtml.getHtmlString("http://127.0.0.1:" + server.getAddress().getPort() + "/", 3));
			// A retry count of 3 means exactly three requests, then null.
			assertEquals(3, hits.get());
		} finally {
			server.stop(0);
		}
		int closedPort;
		// The socket is closed on leaving the block, so the request to that port finds no
		// listener.
		try (ServerSocket socket = new ServerSocket(0)) {
			closedPort = socket.getLocalPort();
		}
		assertNull(LivelyHtml.getHtmlString("http://127.0.0.1:" + closedPort + "/", 2));
	}

	@Test
	public void gZipResponseUnpacksGzipAndIsNullForOtherInput() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (GZIPOutputStream gzip = new GZIPOutputStream(bytes)) {
			gzip.write("a\nb".getBytes("UTF-8"));
		}
		assertEquals("a\nb\n", LivelyHtml.getGZipResponse(new ByteArrayInputStream(bytes.toByteArray())));
		// Bytes that are not gzip give null rather than an exception.
		assertNull(LivelyHtml.getGZipResponse(new ByteArrayInputStream("plain".getBytes("UTF-8"))));
	}

	private static void serve(HttpServer server, String path, final byte[] body) {
		server.createContext(path, exchange -> {
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
	}
}
