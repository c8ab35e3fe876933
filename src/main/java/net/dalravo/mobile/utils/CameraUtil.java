/*
 * Starts the camera or gallery for a result and recovers where a photo was written. takePhoto
 * records the output file path and, on Android 7 and later, a MediaStore URI it inserts and hands
 * to the camera. getResultPhotoPath, called after the result, uses whichever was recorded. The two
 * calls share static state, so a second takePhoto before the first result is read replaces it.
 */
package net.dalravo.mobile.utils;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 拍照与相册选图
 */
public class CameraUtil {

	/** 最近一次拍照的输出文件 */
	private static String sPhotoPath;
	/** Android 7 起相机写入的媒体库地址 */
	private static Uri sPhotoUri;

	/** 照片文件名: IMG_年月日_时分秒.jpg */
	public static String genFileName() {
		// Names are to the second, so two photos taken within the same second get the same name.
		return "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date()) + ".jpg";
	}

	/** 打开相机, 照片存到 dir/fileName, 结果以 requestCode 返回 */
	public static void takePhoto(Activity activity, String dir, String fileName, int requestCode) {
		File folder = new File(dir);
		// Creates the folder if needed; the result is ignored, including when the folder already
		// exists.
		folder.mkdirs();
		File file = new File(folder, fileName);
		sPhotoPath = file.getAbsolutePath();
		Uri output;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			// 不能把 file:// 交给相机, 改由媒体库提供输出地址
			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
			values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
			// The camera writes into this new media entry rather than dir/fileName; the real path
			// is read back later from its DATA column.
			output = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			sPhotoUri = output;
		} else {
			output = Uri.fromFile(file);
			// Cleared so getResultPhotoPath falls back to sPhotoPath.
			sPhotoUri = null;
		}
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
		activity.startActivityForResult(intent, requestCode);
	}

	/** 拍照返回后照片的本地路径 */
	public static String getResultPhotoPath(Activity activity, Intent data, String dir) {
		// Path from the inserted media entry; null if there is no cursor or no row.
		if (sPhotoUri != null) {
			Cursor cursor = activity.getContentResolver().query(sPhotoUri,
					new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			if (cursor != null) {
				try {
					if (cursor.moveToFirst()) {
						return cursor.getString(0);
					}
				} finally {
					cursor.close();
				}
			}
			return null;
		}
		// Otherwise the file path recorded by takePhoto, or null if takePhoto was never called.
		return sPhotoPath;
	}

	/** 打开系统相册选图 */
	public static void doPickPhotoFromGallery(Activity activity, int requestCode) {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		activity.startActivityForResult(intent, requestCode);
	}
}
