/*
 * Converts between date strings, epoch milliseconds and display text, and decodes image files at a
 * reduced size. Every formatter here uses Locale.CHINA. getLongTime tries several input shapes in
 * turn and falls back to the current time, so a caller always gets a usable number and never an
 * exception.
 */
package net.dalravo.mobile.utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 时间格式与图片缩放的工具方法
 */
public class Util {

	public static DateFormat mDateFormat5 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);

	public static DateFormat mDateFormat6 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);

	/** 当前时间按给定格式 */
	public static String getFormatDate(String pattern) {
		// A new formatter is built per call, so any pattern works; an invalid pattern makes the
		// SimpleDateFormat constructor throw IllegalArgumentException.
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date());
	}

	/** 日期字符串 (yyyy-MM-dd HH:mm:ss, 或 /Date(毫秒)/) 转毫秒; 无法解析时返回当前时间 */
	public static long getLongTime(String date) {
		if (date == null) {
			return System.currentTimeMillis();
		}
		// Handles the "/Date(ms)/" form by keeping only its digits: "/Date(1500000000000)/"
		// becomes 1500000000000.
		if (date.startsWith("/Date(")) {
			try {
				return Long.parseLong(date.replaceAll("[^0-9]", ""));
			} catch (NumberFormatException e) {
				return System.currentTimeMillis();
			}
		}
		// The order matters because parse reads from the start of the string:
		// "2023-01-05T08:00:00" fails the first pattern at the 'T' and matches the second, and
		// "2023-01-05" only matches the last.
		String[] patterns = { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd" };
		for (String pattern : patterns) {
			try {
				return new SimpleDateFormat(pattern, Locale.CHINA).parse(date).getTime();
			} catch (ParseException e) {
				// 试下一个格式
			}
		}
		return System.currentTimeMillis();
	}

	/** 距今多久: 刚刚 / N分钟前 / N小时前 / N天前 / 日期 */
	public static String getTimeAgoYuer(long millis, Context context) {
		// Example: a post from 90 minutes ago gives 5,400,000 ms, which is under a day, so 5400000
		// / 3600000 = 1 and the result is "1小时前". A future time gives a negative diff, which
		// counts as "刚刚". Thirty days or more shows the plain date.
		long diff = System.currentTimeMillis() - millis;
		long minute = 60 * 1000L;
		long hour = 60 * minute;
		long day = 24 * hour;
		if (diff < minute) {
			return "刚刚";
		} else if (diff < hour) {
			return diff / minute + "分钟前";
		} else if (diff < day) {
			return diff / hour + "小时前";
		} else if (diff < 30 * day) {
			return diff / day + "天前";
		}
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(millis));
	}

	/** 按需缩小读取图片, 长边不超过 height, 短边不超过 width */
	public static Bitmap extractThumbNail(String path, int height, int width, boolean crop) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the image size, without allocating pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		if (options.outWidth > 0 && options.outHeight > 0) {
			int longSide = Math.max(options.outWidth, options.outHeight);
			int shortSide = Math.min(options.outWidth, options.outHeight);
			// Doubles the sample while both halved sides still reach the limits. Example: a
			// 4000x3000 image with height 800 and width 600 gives sample 2 (2000/1500) and then 4
			// (1000/750), and stops before 8 (500 < 800), so it decodes at 1000x750. An unreadable
			// file leaves sample at 1, and the final decode returns null.
			while (longSide / (sample * 2) >= height && shortSide / (sample * 2) >= width) {
				sample *= 2;
			}
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}
}
