/*
 * Holds the number of new announcements in count, along with the reply's errorCode.
 */
package net.dalravo.mobile.ui.bean;

/**
 * 某时间之后的新通知数 (GetNewAnnouncement 的回复)
 */
public class NewAnnouncementData {

	public int errorCode;

	private int count;

	public int getCount() {
		return count;
	}
}
