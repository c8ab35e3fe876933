/*
 * Wraps the notice item type. Each ClassNotifyItem carries list fields and the detail-only fields,
 * and exposes them only through getters.
 */
package net.dalravo.mobile.ui.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 通知列表: 收到的, 发出的, 各班发的班级通知 (园长看)
 */
public class ClassNotifyData {

	/** 一条通知; 详情 (GetNoticeDetail) 还带 发布人签名, 发布范围, 图片, 发布人看的已读/未读人数 */
	public static class ClassNotifyItem implements Serializable {
		/**
		 * ClassNotifyItem is Serializable, and a fixed serialVersionUID keeps serialized items
		 * readable after fields are added.
		 */
		private static final long serialVersionUID = 1L;

		private int Id;
		private String SendLogo;
		private String ClassName;
		private String SendName;
		private String DateTime;
		private String Title;
		private String Content;
		private String Sign;
		/**
		 * This field has no default, so it stays null when the reply carries no Images array;
		 * callers should check it before iterating.
		 */
		private ArrayList<String> Images;
		private boolean IsSender;
		/**
		 * ReadCount and UnreadCount are plain ints that default to 0 when the reply omits them, as
		 * it does for non-detail items.
		 */
		private int ReadCount;
		private int UnreadCount;

		public int getId() {
			return Id;
		}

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

		public String getSign() {
			return Sign;
		}

		public ArrayList<String> getImages() {
			return Images;
		}

		public boolean isSender() {
			return IsSender;
		}

		public int getReadCount() {
			return ReadCount;
		}

		public int getUnreadCount() {
			return UnreadCount;
		}
	}
}
