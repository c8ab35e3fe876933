package net.dalravo.mobile.ui.bean;

import java.io.Serializable;

/**
 * 通知列表 (GetClassNoticeList 等回复的 data 为 ClassNotifyItem 数组)
 */
public class ClassNotifyData {

	/** 一条班级通知 */
	public static class ClassNotifyItem implements Serializable {
		private static final long serialVersionUID = 1L;

		private String SendLogo;
		private String ClassName;
		private String SendName;
		private String DateTime;
		private String Title;
		private String Content;

		public String getSendLogo() {
			return SendLogo;
		}

		public String getClassName() {
			return ClassName;
		}

		public String getSendName() {
			return SendName;
		}

		public String getDateTime() {
			return DateTime;
		}

		public String getTitle() {
			return Title;
		}

		public String getContent() {
			return Content;
		}
	}
}
