/*
 * Polls the server in a background thread for the count of notices since the last one the user
 * saw, and shows it on the launcher badge while the static flag mIsContinueRefresh stays true.
 * onStartCommand keeps at most one live polling thread for this service. Each pass reads the
 * logged-in user, asks ApiService for announcements since Utils.getLastNoticeTime and parses the
 * reply with Jacksons. On errorCode 0 it stores the count in JpushContent.MESSAGECOUNT and then
 * sets the badge. onDestroy interrupts the thread, and if the flag is false when the thread
 * starts, the loop exits at once.
 */
package net.dalravo.mobile.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.googlecode.androidannotations.annotations.EService;

import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.api.Jacksons;
import net.dalravo.mobile.jpush.JpushContent;
import net.dalravo.mobile.shortcutbadger.ShortcutBadgeException;
import net.dalravo.mobile.shortcutbadger.ShortcutBadger;
import net.dalravo.mobile.ui.bean.NewAnnouncementData;
import net.dalravo.mobile.ui.bean.User;
import net.dalravo.mobile.utils.LogHelper;
import net.dalravo.mobile.utils.Utils;

/**
 * 后台刷新: 只要 mIsContinueRefresh 为 true, 每隔一段时间向服务器查一次上次看通知之后的新通知数,
 * 记为 JpushContent.MESSAGECOUNT 并显示在桌面图标的角标上
 */
@EService
public class RefreshInfoSrevice extends Service {

	private static final String TAG = "RefreshInfoSrevice";
	/**
	 * 60 * 1000 ms: one refresh per minute, counted from the end of the previous refresh.
	 */
	private static final long REFRESH_INTERVAL = 60 * 1000;

	/** 主界面启动服务前置为 true, 退出时置为 false, 刷新随之停止 */
	public static boolean mIsContinueRefresh = false;

	private Thread mThread;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A repeated start command finds the thread still running and reuses it, so only one loop
		// polls at a time.
		if (mThread == null || !mThread.isAlive()) {
			mThread = new Thread(TAG) {
				@Override
				public void run() {
					while (mIsContinueRefresh) {
						refresh();
						try {
							Thread.sleep(REFRESH_INTERVAL);
						} catch (InterruptedException e) {
							// The interrupt from onDestroy lands here; if it arrives during
							// refresh(), the next sleep throws at once because the interrupt flag
							// is still set.
							return;
						}
					}
				}
			};
			mThread.start();
		}
		return START_STICKY;
	}

	private void refresh() {
		User user = ((MyApplication) getApplication()).getLoginUser();
		// With no logged-in user this pass is skipped, but the loop keeps running.
		if (user == null || user.getLoginInfo() == null) {
			return;
		}
		try {
			String content = ApiService.getNewAnnouncement(user.getLoginInfo().getUserid() + "",
					Utils.getLastNoticeTime(this, (MyApplication) getApplication()));
			NewAnnouncementData data = new Jacksons().getObjectFromString(content, NewAnnouncementData.class);
			if (data != null && data.errorCode == 0) {
				JpushContent.MESSAGECOUNT = data.getCount();
				ShortcutBadger.setBadge(this, JpushContent.MESSAGECOUNT);
			}
		} catch (Jacksons.JsonException e) {
			LogHelper.e(TAG, "refresh: " + e);
		} catch (ShortcutBadgeException e) {
			LogHelper.i(TAG, e.getMessage());
		}
	}

	@Override
	public void onDestroy() {
		if (mThread != null) {
			mThread.interrupt();
		}
		super.onDestroy();
	}
}
