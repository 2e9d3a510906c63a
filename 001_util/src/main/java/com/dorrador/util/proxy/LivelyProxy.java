package com.dorrador.util.proxy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.httpclient.DefaultHttpMethodRetryHandler;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.UsernamePasswordCredentials;
import org.apache.commons.httpclient.auth.AuthScope;
import org.apache.commons.httpclient.methods.GetMethod;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * 提供免费代理服务。 <dl>
 * <dt>特性:</dt>
 * <dd>爬抓类Lively系列常用代理列表</dd>
 * <dd>使用Apache的HttpClient测试代理列表</dd>
 * </dl>
 */
public class LivelyProxy{
	/** 限制最多访问线程数 **/
	private static int maxThreads = 20;

	/** 当前访问线程数 **/
	private static int activeThreads = 0;

	/** 爬取代理的网站 **/
	private static List proxySources = new ArrayList();

	/** 可用代理列表，以"ip:port"为内容。当此列表为空时，重新爬抓代理网 **/
	static List cachedProxies = Collections.synchronizedList(new ArrayList());

	/** 已用过的代理，不能反复使用代理 **/
	private static List usedProxies = new ArrayList();

	static {
		// 注册免费代理网站，以提升成功率。当从免费代理网站取得的可用代理数很少时，请增加网站
		proxySources.add(new SamairProxySource());
		proxySources.add(new SamairProxySource());
		
		proxySources.add(new ProxzProxySource());
		proxySources.add(new ProxzProxySource());
		proxySources.add(new ProxzProxySource());
		proxySources.add(new ProxzProxySource());
		proxySources.add(new ProxzProxySource());
		
		proxySources.add(new BestproxylistProxySource());
		proxySources.add(new ShowlistProxySource());
		proxySources.add(new CooleasyProxySource());

		proxySources.add(new XroxyProxySource());
		proxySources.add(new XroxyProxySource());
		proxySources.add(new XroxyProxySource());
		proxySources.add(new XroxyProxySource());
		proxySources.add(new XroxyProxySource());
		proxySources.add(new XroxyProxySource());
		proxySources.add(new XroxyProxySource());
		proxySources.add(new XroxyProxySource());
		proxySources.add(new XroxyProxySource());
		proxySources.add(new XroxyProxySource());
	}

	/** 测试代理是否可用。成功连接，并且内容包含关键字。 **/
	public static boolean checkProxy(IProgressMonitor monitor, final String proxyIp,
			final String proxyPort, String url, String keyword) {
		GetMethod gm = new GetMethod(url);
		String response = null;

		try {
			if (monitor != null)
				monitor.subTask("Checking proxy [cached:"+cachedProxies.size()+"]: " + proxyIp
						+ ":" + proxyPort);
			HttpClient customClient = createHttpClient(proxyIp, proxyPort);
			customClient.executeMethod(gm);
			response = gm.getResponseBodyAsString();
			if (response == null
					|| response.equals("")
					|| (response.indexOf(keyword) < 0)) {
				return false;
			}
			return true;
		} catch (Exception e) {
			return false;
		}finally{
			gm.releaseConnection();
		}
	}

	/** 检索一个随机可用代理，并测试此代理是否可用。当测试失败时，重新测试直到测试成功。 **/
	public static String searchRandomProxy(IProgressMonitor monitor, String url, String keyword) {
		while(true){
			if(monitor!=null){
				monitor.subTask("Searching a random public proxy [cached:"+cachedProxies.size()+"]...");
			}
			
			String proxy = nextProxy(monitor, url, keyword);
			if(monitor!=null && monitor.isCanceled()){
				return null;
			}else if (proxy != null) {
				return proxy;
			}
		}
	}

	/** 调整活动代理搜索线程数 **/
	static synchronized int adjustActiveThreads(int i) {
		activeThreads += i;
		return activeThreads;
	}

	/** 从随机一个代理网站爬一页代理，并获取代理列表中的一个代理 **/
	private synchronized static String nextProxy(final IProgressMonitor monitor, final String url,
			final String keyword) {
		adjustActiveThreads(1);
		while(true){
			if(monitor!=null && monitor.isCanceled()){
				adjustActiveThreads(-1);
				break;
			}
			
			if(!cachedProxies.isEmpty()){
				adjustActiveThreads(-1);
				break;
			}
			// 随机取一个代理网站
			int index = Double.valueOf(proxySources.size() * Math.random()).intValue();
			final IProxySource source = (IProxySource) proxySources.get(index);
			// 控制活动线程数
			if (adjustActiveThreads(0) < maxThreads) {
				Thread thread = new Thread() {
					public final void run() {
						source.searchOnePageProxy(cachedProxies, url, keyword);
						adjustActiveThreads(-1);
					}
				};
				thread.start();
				break;
			} else {
				try {
					// 等待时释放类锁，让搜索线程能减少活动线程数
					LivelyProxy.class.wait(10);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				continue;
			}
		}
		
		String proxy;
		while(true){
			// 搜索前检查进度条是否被取消。
			if(monitor!=null && monitor.isCanceled()){
				break;
			}
			// 如果没有可用代理，直接返回
			if(cachedProxies.isEmpty()){
				break;
			}
			
			proxy= (String)cachedProxies.remove(cachedProxies.size()-1);
			if(usedProxies.indexOf(proxy)>=0){
				continue;
			}
			
			//检查到一个可用代理
			usedProxies.add(proxy);
			if(usedProxies.size()>1000){
				usedProxies.remove(0);
			}
			return proxy;
		}
		return null;
	}

	protected static HttpClient getHttpClient() {
		return createHttpClient(null, null);
	}

	private static HttpClient createHttpClient(String proxyIp, String proxyPort) {
		HttpClient httpClient = new HttpClient();
		if (proxyIp != null && !proxyIp.equals("")) {
			// user#password@host
			if (proxyIp.split("@").length == 2) {
				String temp[] = proxyIp.split("@");
				// user#password
				if (temp[0].split("#").length == 2) {
					String userName = temp[0].split("#")[0];
					String password = temp[0].split("#")[1];
					String domainName = temp[1];
					httpClient.getHostConfiguration().setProxy(domainName,
							Integer.parseInt(proxyPort));
					httpClient.getState().setProxyCredentials(
							new AuthScope(domainName, -1,
									AuthScope.ANY_REALM,
									AuthScope.ANY_SCHEME),
							new UsernamePasswordCredentials(userName,
									password));
				} else {
					httpClient.getHostConfiguration().setProxy(temp[1],
							Integer.parseInt(proxyPort));
				}
			} else {
				httpClient.getHostConfiguration().setProxy(proxyIp,
						Integer.parseInt(proxyPort));
			}
		}

		httpClient.getParams().setConnectionManagerTimeout(30000);
		httpClient.getParams().setSoTimeout(60000);
		String userAgent = "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1; (R1 1.5))";
		httpClient.getParams().setParameter("http.useragent", userAgent);
		httpClient.getParams().setCookiePolicy("compatibility");
		// disable retry
		httpClient.getParams().setParameter("http.method.retry-handler",
				new DefaultHttpMethodRetryHandler(0, false));
		return httpClient;
	}
}
