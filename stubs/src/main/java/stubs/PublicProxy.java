/*
 * Stand-in for a free public HTTP proxy: runs a real proxy, LittleProxy from Maven Central, on the
 * port given as its argument until it is killed. LittleProxy's own Launcher returns at once, since
 * the proxy's threads are daemons, so this one waits.
 */
package stubs;

import org.littleshoot.proxy.impl.DefaultHttpProxyServer;

public class PublicProxy {

	public static void main(String[] args) throws InterruptedException {
		DefaultHttpProxyServer.bootstrap().withPort(Integer.parseInt(args[0])).start();
		System.out.println("Proxy listening on port " + args[0]);
		Thread.currentThread().join();
	}
}
