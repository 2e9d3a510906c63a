/*
 * Scrapes one random page of a public proxy list in two steps: the list row gives the port and a
 * link stamp, and a second request to the matching whois page gives the host from its title. Each
 * pair that LivelyProxy.checkProxy accepts for the url and keyword is appended to cachedProxies as
 * "host:port". A single GetMethod variable is reused for every request, so each request is
 * released before the next one starts.
 */
package com.dorrador.util.proxy;

import com.dorrador.util.common.LivelyHtml;

import java.util.List;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.GetMethod;

/**
 * 从xroxy网站获取代理服务器
 */
public class XroxyProxySource implements IProxySource {

	public void searchOnePageProxy(List cachedProxies, String url, String keyword) {

		// Truncating 83 times Math.random() gives page numbers 0 through 82.
		int page = Double.valueOf(83 * Math.random()).intValue();

		String pageUrl = "http://www.xroxy.com/proxylist.php?port=&type=All_http&ssl=&country=&latency=&reliability=&sort=reliability&desc=true&pnum="
				+ String.valueOf(page) + "#table";

		HttpClient httpClient = LivelyProxy.getHttpClient();

		GetMethod getMethod = new GetMethod(pageUrl);

		try {

			httpClient.executeMethod(getMethod);

			String html = getMethod.getResponseBodyAsString();

			if (html != null) {

				String[] srcs = html.split("<tr class='row");

				for (int m = 1; m < srcs.length; m++) {

					// The stamp is the link text between "/proxy" and ".htm", and it is reused to
					// build the whois URL.
					String hostUrlStamp = LivelyHtml.getSubString(srcs[m], "<a href='/proxy", ".htm");
					String port = LivelyHtml.getSubString(srcs[m], "Select proxies with port number ", "'>");

					if (hostUrlStamp != null && port != null && !hostUrlStamp.equals("") && !port.equals("")) {

						// This frees the list request, or the previous row's whois request, before
						// the variable points at a new one.
						getMethod.releaseConnection();

						getMethod = new GetMethod("http://www.xroxy.com/whois" + hostUrlStamp + ".htm");

						httpClient.executeMethod(getMethod);

						html = getMethod.getResponseBodyAsString();

						if (html != null) {
							// The host comes only from the whois page title, not from the list
							// row.
							String host = LivelyHtml.getSubString(html, "<title>", " Whois Info</title>");

							if (host != null && !host.equals("")) {

								// check proxy
								if (LivelyProxy.checkProxy(null, host, port, url, keyword)) {

									// add to the list
									cachedProxies.add(host + ":" + port);
								}
							}
						}
					}

				}

			}

		} catch (Exception e) {
			// Any exception, including one from a single row's whois request, stops the remaining
			// rows of the page.
			e.printStackTrace();
		} finally {
			// This releases whichever request the variable holds last, either the list page or the
			// final whois page.
			getMethod.releaseConnection();
		}
	}

}
