package net.dalravo.mobile.service;

/**
 * ApiService 的结果: 成功 (what 4) 时回复正文在 msg.getData().getString(NetworkResult.data)
 */
public class NetworkResult {

	/** 回复正文在 Bundle 里的键 */
	public static String data = "data";
}
