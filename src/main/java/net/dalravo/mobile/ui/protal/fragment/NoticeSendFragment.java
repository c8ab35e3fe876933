/*
 * Reuses the notice list screen, pointed at the GetSendNoticeList method for notices the user
 * sent.
 */
package net.dalravo.mobile.ui.protal.fragment;

import net.dalravo.mobile.ui.school.ClassNotifyActivity;

/**
 * 自己发出的通知
 */
public class NoticeSendFragment extends ClassNotifyActivity {

	@Override
	protected String noticeMethod() {
		return "GetSendNoticeList";
	}
}
