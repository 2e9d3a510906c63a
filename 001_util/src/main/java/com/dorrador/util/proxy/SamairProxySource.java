/*
 * Picks one listing page at random, downloads it through LivelyProxy's shared HttpClient, takes
 * the first cell of each table row as a candidate, and appends to cachedProxies each candidate
 * that LivelyProxy.checkProxy accepts for url and keyword.
 */
package com.dorrador.util.proxy;

import java.util.List;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.GetMethod;

public class SamairProxySource implements IProxySource{

	@Override
	public void searchOnePageProxy(List cachedProxies, String url, String keyword) {
		HttpClient hc;
		GetMethod gm;
		//随机页面，01到10
		int page = 1+Double.valueOf(10*Math.random()).intValue();
		// Math.random() stays below 1, so page 7 gives "proxy-07.htm" and page 10 gives
		// "proxy-10.htm".
		String pageUrl = "http://www.samair.ru/proxy/proxy-"+(page<10?"0":"")+String.valueOf(page)+".htm";
		
		hc = LivelyProxy.getHttpClient();
		gm = new GetMethod(pageUrl);
		try{
			hc.executeMethod(gm);
			String response=null;
			if((response=gm.getResponseBodyAsString())==null){
				return;
			}
			
			// 每行第一格为"ip:port"
			String[] items = response.split("<tr><td>");
			for(int i=1;i<items.length;i++){
				// Skips a row whose first cell is empty (index 0) or never closed (-1).
				if(items[i].indexOf("</td>")<=0){
					continue;
				}
				String proxy = items[i].substring(0, items[i].indexOf("</td>"));
				
				if(proxy.split(":").length==2 && LivelyProxy.checkProxy(null, proxy.split(":")[0], proxy.split(":")[1], url, keyword)){
					cachedProxies.add(proxy);
					continue;
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
		}finally{
			// Errors are only printed, and proxies added before a failure stay in the list.
			gm.releaseConnection();
		}

	}

}
