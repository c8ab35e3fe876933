/*
 * Orders message-list rows by their time strings, newest first, and puts rows without a time last.
 */
package net.dalravo.mobile.db.comparator;

import java.util.Comparator;

import net.dalravo.mobile.db.ChatData;

/**
 * 消息列表排序: 最新的在前 (时间为 yyyy-MM-dd HH:mm:ss, 按文本比较即按时间), 没有时间的在后
 */
public class ChatComprator implements Comparator<ChatData> {

	@Override
	public int compare(ChatData lhs, ChatData rhs) {
		// A null time becomes the empty string, which sorts below any non-empty time.
		String l = lhs.getTime() == null ? "" : lhs.getTime();
		String r = rhs.getTime() == null ? "" : rhs.getTime();
		return r.compareTo(l);
	}
}
