/*
 * Holds the discover platform list; each entry carries only a PlatFormKey string.
 */
package net.dalravo.mobile.ui.bean;

import java.util.List;

/**
 * 发现页的平台列表
 */
public class PlatFormList {

	private List<PlatForm> data;

	public List<PlatForm> getData() {
		return data;
	}

	public static class PlatForm {
		private String PlatFormKey;

		public String getPlatFormKey() {
			return PlatFormKey;
		}
	}
}
