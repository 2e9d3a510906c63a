package com.dorrador.util.proxy;

import com.dorrador.util.common.LivelyHtml;

import java.util.List;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.GetMethod;

public class CooleasyProxySource implements IProxySource{

	@Override
	public void searchOnePageProxy(List cachedProxies, String url, String keyword) {
		HttpClient hc;
		GetMethod gm;
		//随机页面
		int page = 1+Double.valueOf(2*Math.random()).intValue();
		String pageUrl = "http://www.cooleasy.com/?act=list&port=&type=Anonymous&country=&page="+String.valueOf(page);
		
		hc = LivelyProxy.getHttpClient();
		gm = new GetMethod(pageUrl);
		try{
			hc.executeMethod(gm);
			String response=null;
			if((response=gm.getResponseBodyAsString())==null){
				return;
			}
			
			String[] items = response.split("onmouseout=\"this.className='cells'\"");
			for(int i=1;i<items.length;i++){
				String ip = LivelyHtml.getSubString(items[i], "<td width=170>", "</td>");
				String port = LivelyHtml.getSubString(items[i], "<td width=70>", "</td>");
				
				
				if((ip+":"+port).split(":").length==2 && LivelyProxy.checkProxy(null, ip, port, url, keyword)){
					cachedProxies.add(ip+":"+port);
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
