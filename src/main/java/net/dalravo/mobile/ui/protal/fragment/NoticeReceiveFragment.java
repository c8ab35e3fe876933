/*
 * Reuses the notice list screen, pointed at the GetReceiveNoticeList service method for received
 * notices.
 */
package net.dalravo.mobile.ui.protal.fragment;

import net.dalravo.mobile.ui.school.ClassNotifyActivity;

/**
 * 收到的通知
 */
public class NoticeReceiveFragment extends ClassNotifyActivity {

	@Override
	protected String noticeMethod() {
		return "GetReceiveNoticeList";
	}
}
