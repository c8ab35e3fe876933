/*
 * Wraps a server reply whose result is in commonreturn.
 */
package net.dalravo.mobile.ui.bean;

/**
 * 服务器的通用回复: commonreturn.boolvalue 是否成功, stringvalue 说明
 */
public class ResultData {

	/**
	 * Starts as an empty CommonReturn, so getCommonreturn is not null when the reply lacks the
	 * field. In that case isBoolvalue is false and getStringvalue is null.
	 */
	private CommonReturn commonreturn = new CommonReturn();

	public CommonReturn getCommonreturn() {
		return commonreturn;
	}

	public static class CommonReturn {
		private boolean boolvalue;
		private String stringvalue;

		public boolean isBoolvalue() {
			return boolvalue;
		}

		public String getStringvalue() {
			return stringvalue;
		}
	}
}
