package com.dorrador.util.proxy;

import com.dorrador.util.common.LivelyHtml;

import java.net.URLDecoder;
import java.util.List;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.GetMethod;

public class ProxzProxySource implements IProxySource{
	
	private static String[] pageUrls = new String[]{   
		"http://www.proxz.com/proxy_list_high_anonymous_0.html",   
		"http://www.proxz.com/proxy_list_high_anonymous_1.html",   
		"http://www.proxz.com/proxy_list_high_anonymous_2.html",   
		"http://www.proxz.com/proxy_list_high_anonymous_3.html",   
		"http://www.proxz.com/proxy_list_high_anonymous_4.html",   
		"http://www.proxz.com/proxy_list_high_anonymous_5.html",   
		"http://www.proxz.com/proxy_list_high_anonymous_6.html",   
		"http://www.proxz.com/proxy_list_high_anonymous_7.html",   
		"http://www.proxz.com/proxy_list_high_anonymous_8.html",   
		"http://www.proxz.com/proxy_list_high_anonymous_9.html",   
		"http://www.proxz.com/proxy_list_high_anonymous_10.html",
		"http://www.proxz.com/proxy_list_high_anonymous_11.html",
		"http://www.proxz.com/proxy_list_high_anonymous_12.html",
		"http://www.proxz.com/proxy_list_high_anonymous_13.html",
		"http://www.proxz.com/proxy_list_high_anonymous_14.html",
		"http://www.proxz.com/proxy_list_high_anonymous_15.html",
		"http://www.proxz.com/proxy_list_high_anonymous_16.html",
		"http://www.proxz.com/proxy_list_high_anonymous_17.html",
		"http://www.proxz.com/proxy_list_high_anonymous_18.html",   
		"http://www.proxz.com/proxy_list_uk_0.html",   
		"http://www.proxz.com/proxy_list_jp_0.html",   
		"http://www.proxz.com/proxy_list_ca_0.html",   
		"http://www.proxz.com/proxy_list_anonymous_us_0.html",   
		"http://www.proxz.com/proxy_list_anonymous_us_1.html",   
		"http://www.proxz.com/proxy_list_anonymous_us_2.html",   
		"http://www.proxz.com/proxy_list_anonymous_us_3.html",   
		"http://www.proxz.com/proxy_list_anonymous_us_4.html",   
		"http://www.proxz.com/proxy_list_anonymous_us_5.html",   
		"http://www.proxz.com/proxy_list_anonymous_us_6.html",   
		"http://www.proxz.com/proxy_list_anonymous_us_7.html",   
		"http://www.proxz.com/proxy_list_anonymous_us_8.html",  
		"http://www.proxz.com/proxy_list_port_std_0.html",   
		"http://www.proxz.com/proxy_list_port_std_1.html",   
		"http://www.proxz.com/proxy_list_port_std_2.html",   
		"http://www.proxz.com/proxy_list_port_std_3.html",   
		"http://www.proxz.com/proxy_list_port_std_4.html",   
		"http://www.proxz.com/proxy_list_port_std_5.html",   
		"http://www.proxz.com/proxy_list_port_std_6.html",   
		"http://www.proxz.com/proxy_list_port_std_7.html",   
		"http://www.proxz.com/proxy_list_port_std_8.html",   
		"http://www.proxz.com/proxy_list_port_std_9.html",   
		"http://www.proxz.com/proxy_list_port_std_10.html",   
		"http://www.proxz.com/proxy_list_port_std_11.html",   
		"http://www.proxz.com/proxy_list_port_std_12.html",   
		"http://www.proxz.com/proxy_list_port_std_13.html",   
		"http://www.proxz.com/proxy_list_port_std_14.html",   
		"http://www.proxz.com/proxy_list_port_nonstd_0.html",   
		"http://www.proxz.com/proxy_list_port_nonstd_1.html",   
		"http://www.proxz.com/proxy_list_port_nonstd_2.html",   
		"http://www.proxz.com/proxy_list_port_nonstd_3.html",   
		"http://www.proxz.com/proxy_list_port_nonstd_4.html",   
		"http://www.proxz.com/proxy_list_port_nonstd_5.html",   
		"http://www.proxz.com/proxy_list_port_nonstd_6.html",   
		"http://www.proxz.com/proxy_list_port_nonstd_7.html",   
		"http://www.proxz.com/proxy_list_port_nonstd_8.html",   
		"http://www.proxz.com/proxy_list_port_nonstd_9.html",   
		"http://www.proxz.com/proxy_list_port_nonstd_10.html",   
		"http://www.proxz.com/proxy_list_port_nonstd_11.html",   
		"http://www.proxz.com/proxy_list_port_nonstd_12.html",   
		"http://www.proxz.com/proxy_list_port_nonstd_13.html",  
		"http://www.proxz.com/proxy_list_port_nonstd_14.html",  
		"http://www.proxz.com/proxy_list_port_nonstd_15.html",   
		"http://www.proxz.com/proxy_list_cn_ssl_0.html",   
		"http://www.proxz.com/proxy_list_cn_ssl_1.html",   
		"http://www.proxz.com/proxy_list_cn_ssl_2.html",   
		"http://www.proxz.com/proxy_list_fr_0.html",  
		"http://www.proxz.com/proxy_list_transparent_0.html",   
		"http://www.proxz.com/proxy_list_transparent_1.html",   
		"http://www.proxz.com/proxy_list_transparent_2.html",   
		"http://www.proxz.com/proxy_list_transparent_3.html",   
		"http://www.proxz.com/proxy_list_transparent_4.html",   
		"http://www.proxz.com/proxy_list_transparent_5.html",   
		"http://www.proxz.com/proxy_list_transparent_6.html",   
		"http://www.proxz.com/proxy_list_transparent_7.html",   
		"http://www.proxz.com/proxy_list_transparent_8.html",   
		"http://www.proxz.com/proxy_list_transparent_9.html",   
		"http://www.proxz.com/proxy_list_transparent_10.html",   
	};
	
	@Override
	public void searchOnePageProxy(List cachedProxies, String url, String keyword) {
		HttpClient hc;
		GetMethod gm;
		//随机页面
		int page = Double.valueOf(pageUrls.length*Math.random()).intValue();
		
		hc = LivelyProxy.getHttpClient();
		gm = new GetMethod(pageUrls[page]);
		try{
			hc.executeMethod(gm);
			String response=null;
			if((response=gm.getResponseBodyAsString())==null){
				return;
			}
			
			String originalString = LivelyHtml.getReverseSubString(response, "unescape('", "'));</script><noscript>Please enable javascript</noscript>");
			if(originalString==null || originalString.equals("")){
				return;
			}
			String URLDecodeString = URLDecoder.decode(originalString.replaceAll("%20", "+"), "UTF-8");

			String[] items = URLDecodeString.split("<tr><td>");
			for(int i=1;i<items.length;i++){
				if(items[i].indexOf("</td><td>")<=0){
					continue;
				}
				String ip = items[i].substring(0, items[i].indexOf("</td><td>"));
				String port = LivelyHtml.getSubString(items[i], "</td><td>", "</td>");
				
				String proxy=ip+":"+port;
				if(proxy.split(":").length==2 && LivelyProxy.checkProxy(null, proxy.split(":")[0], proxy.split(":")[1], url, keyword)){
					cachedProxies.add(proxy);
					continue;
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
		}finally{
			gm.releaseConnection();
		}

	}

}
