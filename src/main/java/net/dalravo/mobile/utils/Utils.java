/*
 * Holds the app's external storage folders, two dp-to-pixel conversions, an app-wide tap debounce,
 * and the start times for pulling new private messages and notices. The debounce time and the last
 * pull time are static state shared by all callers, and their methods synchronize on the class.
 */
package net.dalravo.mobile.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.SystemClock;
import android.util.TypedValue;

import net.dalravo.mobile.MyApplication;

/**
 * 目录、尺寸换算与防连击的工具方法
 */
public class Utils {

	/**
	 * Computed once, when the class loads, from the external storage directory.
	 */
	private static final String ROOT = Environment.getExternalStorageDirectory().getAbsolutePath() + "/garden";

	/** 拍照图片目录 */
	public static String Camera_Footprint = ROOT + "/camera";

	/** 视频目录 */
	public static String VideoPath = ROOT + "/video";

	/** 待上传视频列表文件目录 */
	public static String VideoListPath = ROOT + "/videolist";

	private static final long DEBOUNCE_TIME = 800;

	private static long lastClickTime;

	/** 上一次拉取新私信的时间 */
	private static String sLastPullTime;

	/**
	 * Truncates, while Dp2Px rounds. At density 1.5, 3 dp is 4.5 px, which gives 4 here and 5 from
	 * Dp2Px.
	 */
	public static int dpToPx(Resources res, int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, res.getDisplayMetrics());
	}

	public static int Dp2Px(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** true: 距上次点击太近, 本次点击忽略 */
	public static synchronized boolean isDebounceCliCk() {
		long now = SystemClock.elapsedRealtime();
		// A value of 0 means no tap has been accepted yet. An ignored tap does not move
		// lastClickTime. Example: taps at 1000, 1500 and 1850 ms accept the first, ignore the
		// second (500 < 800) and accept the third (850 since the first). elapsedRealtime is not
		// affected by wall-clock changes.
		if (lastClickTime != 0 && now - lastClickTime < DEBOUNCE_TIME) {
			return true;
		}
		lastClickTime = now;
		return false;
	}

	/** 把视频缩略图存为 PNG */
	public static boolean saveVideoThumb(Bitmap bitmap, String path) {
		if (bitmap == null) {
			return false;
		}
		File file = new File(path);
		// The result of mkdirs is not checked. If the folder is still missing, opening the stream
		// throws FileNotFoundException, an IOException, and the method returns false.
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// PNG is lossless, so the quality argument of 100 has no effect.
			return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					// 忽略
				}
			}
		}
	}

	/**
	 * 拉取新私信的起始时间: 第一次为这个用户上次退出的时间 (没有时为空, 即全部),
	 * 以后为上一次拉取的时间 (早一秒: 时间只到秒, 同一秒里拉取之后才到的私信下次还能拉到;
	 * 重复拉到的由 MyService.saveChatRecordToBase 跳过), 所以每次只拉取之后的新私信
	 */
	public static synchronized String getLastExitTime(boolean firstLoad, Activity activity, MyApplication application) {
		String since = sLastPullTime;
		// The user's stored exit time is read on the first load, or when nothing has been pulled
		// yet in this process. It is keyed by user id in the "exit_info" preferences, and an empty
		// result means every message.
		if (firstLoad || since == null) {
			since = new SpUtil(activity, "exit_info").getValue(application.getLoginUser().getLoginInfo().getUserid() + "", "");
		}
		// Records the new time only after the previous one has been read, so this call returns the
		// old start and the next call starts from now minus one second.
		sLastPullTime = Constance.DateFormat1.format(new Date(System.currentTimeMillis() - 1000));
		return since;
	}

	/** 上次查看或查询通知的时间 (没有时为空, 即全部) */
	public static String getLastNoticeTime(Context context, MyApplication application) {
		return new SpUtil(context, "exit_info").getValue("last_search_notice_time", "");
	}
}
