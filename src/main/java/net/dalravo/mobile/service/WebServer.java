package net.dalravo.mobile.service;

import android.content.Context;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;

/**
 * 园区 Web 服务 (photo.asmx) 的客户端设置
 */
public class WebServer {

	/**
	 * 启动时调用一次: 让应用的 HTTP 请求共用一个 Cookie 存储, 服务器的会话 Cookie 因此在各次请求之间保留
	 */
	public static void initWebServer(Context context) {
		if (CookieHandler.getDefault() == null) {
			CookieHandler.setDefault(new CookieManager(null, CookiePolicy.ACCEPT_ORIGINAL_SERVER));
		}
	}
}
