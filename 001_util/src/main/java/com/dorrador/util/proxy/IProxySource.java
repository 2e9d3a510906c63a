package com.dorrador.util.proxy;

import java.util.List;

public interface IProxySource {
	/** 随机搜索一个页面上可用的代理
	 * @param proxies 可用代理列表，以"ip:port"为内容
	 * @param url 连接测试url
	 * @param keyword 判断连接是否成功的关键字
	 */
	public void searchOnePageProxy(List proxies, String url, String keyword);
	
}
