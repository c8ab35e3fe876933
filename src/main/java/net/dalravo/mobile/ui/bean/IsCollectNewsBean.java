/*
 * Holds a collection reply; boolvalue carries the result and stringvalue the message.
 */
package net.dalravo.mobile.ui.bean;

/**
 * 是否收藏 / 收藏 / 取消收藏 的返回
 */
public class IsCollectNewsBean {

	public CommonReturn commonreturn;

	public static class CommonReturn {
		public boolean boolvalue;
		public String stringvalue;
	}
}
