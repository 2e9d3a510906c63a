package com.dorrador.util.proxy;

import java.util.List;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.GetMethod;

public class BestproxylistProxySource implements IProxySource{

	@Override
	public void searchOnePageProxy(List cachedProxies, String url, String keyword) {
		HttpClient hc;
		GetMethod gm;
		//随机页面
		int page = 1+Double.valueOf(1*Math.random()).intValue();
		String pageUrl = "http://www.bestproxylist.cn/index.php?act=list&port=&type=&country=&page="+String.valueOf(page);
		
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
				if(items[i].split("<td>").length<4){
					continue;
				}
				String ip = items[i].split("<td>")[1].substring(0, items[i].split("<td>")[1].indexOf("</td>"));
				String port = items[i].split("<td>")[2].substring(0, items[i].split("<td>")[2].indexOf("</td>"));
				
				String proxy = ip+":"+port;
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
