/*
 * Parses the notification-list reply: an error code and message plus a list of notifications, each
 * with a title, content and time.
 */
package net.dalravo.mobile.notification;

import java.util.List;

/**
 * 帐号收到的通知 (GetNotificationList 的返回)
 */
public class NotificationData {

	public int ErrorCode;
	public String ErrorInfo;
	public List<Notification> data;

	public static class Notification {
		public String title;
		public String content;
		public String time;
	}
}
