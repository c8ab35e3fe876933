package net.dalravo.mobile.ui.friendcircle;

/**
 * 今日签到状态 (GetCheckInStatus 的返回); success 为 true 表示今天已经签到
 */
public class CheckInStatusData {
	private boolean success;

	public boolean isSuccess() {
		return success;
	}
}
