/*
 * Fetches one random page of a public proxy list, reads host and port from each table row, and
 * keeps only the proxies that LivelyProxy.checkProxy accepts for the given url and keyword.
 * Accepted entries are appended to the caller's cachedProxies list as "host:port", so repeated
 * calls add to the same list.
 */
package com.dorrador.util.proxy;

import java.util.List;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.GetMethod;

/**
 * 从showlist网站获取代理服务器 .
 */
public class ShowlistProxySource implements IProxySource {

	/**
	 * Picks one random listing page, scrapes host and port from each row, and adds "host:port" to
	 * cachedProxies only when checkProxy accepts it.
	 */
	public void searchOnePageProxy(List cachedProxies, String url, String keyword) {
		// Math.random() is in [0,1), so 4 times it truncates to 0..3 and the page is 1..4; for
		// example 0.9 gives 3.6, then 3, then page 4.
		int page = 1 + Double.valueOf(4 * Math.random()).intValue();

		String pageUrl = "http://www.showlist.info/index.php?act=list&port=&type=&country=&page=" + String.valueOf(page);

		HttpClient httpClient = LivelyProxy.getHttpClient();

		GetMethod getMethod = new GetMethod(pageUrl);

		try {

			httpClient.executeMethod(getMethod);

			String html = getMethod.getResponseBodyAsString();

			if (html != null) {

				// Element 0 is the text before the first row marker, so the loop starts at 1.
				String[] srcs = html.split("onmouseout=\"this.className='cells'\"");

				for (int m = 1; m < srcs.length; m++) {

					// At least 4 pieces guarantee that cell pieces 1 (host) and 2 (port) exist.
					if (srcs[m].split("<td>").length >= 4) {

						String host = srcs[m].split("<td>")[1];
						// A cell without "</td>" makes indexOf return -1 and substring throw,
						// which ends the whole page in the catch.
						host = host.substring(0, host.indexOf("</td>"));

						host = host + ":";

						String port = srcs[m].split("<td>")[2];
						port = port.substring(0, port.indexOf("</td>"));

						String currentProxy = host + port;

						// split drops trailing empty strings, so an empty port gives one part and
						// the row is skipped.
						if (currentProxy.split(":").length == 2) {
							// check proxy
							if (LivelyProxy.checkProxy(null, currentProxy.split(":")[0], currentProxy.split(":")[1],
									url, keyword)) {

								// add to the list
								cachedProxies.add(currentProxy);
							}
						}
					}
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			getMethod.releaseConnection();
		}

	}

}
