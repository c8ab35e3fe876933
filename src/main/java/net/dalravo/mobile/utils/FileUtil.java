/*
 * Saves bitmaps as JPEG files on external storage.
 */
package net.dalravo.mobile.utils;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 文件工具
 */
public class FileUtil {

	/**
	 * 把压缩后的图片以 JPEG 存到存储卡根目录, 文件名与 path 的文件名相同(调用方从那里取文件上传).
	 */
	public static boolean saveBitmap2file1(Bitmap bitmap, String path) {
		// Null input returns false without touching storage.
		if (bitmap == null || path == null) {
			return false;
		}
		// Only the file name of path is used; the file lands in the storage root and replaces any
		// file with that name.
		File file = new File(Environment.getExternalStorageDirectory(), new File(path).getName());
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// Quality 80; returns compress's result, and any exception gives false.
			return bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
		} catch (Exception e) {
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
				}
			}
		}
	}
}
