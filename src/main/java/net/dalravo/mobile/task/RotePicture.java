/*
 * Turns a photo file upright according to its EXIF orientation and overwrites it, on a background
 * thread. rotePicture starts that thread, which runs rotate and reports through a Handler on the
 * main looper. The callback therefore always runs on the UI thread, with id telling the caller
 * which picture finished.
 */
package net.dalravo.mobile.task;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Handler;
import android.os.Looper;

import java.io.FileOutputStream;
import java.io.IOException;

import net.dalravo.mobile.internal.RotePictureInterface;

/**
 * 把拍好的照片按 EXIF 方向转正后写回原文件 (后台线程), 结果在界面线程回调
 */
public class RotePicture {

	private final int id;
	private final String path;
	private final RotePictureInterface callback;

	public RotePicture(int id, String path, RotePictureInterface callback) {
		this.id = id;
		this.path = path;
		this.callback = callback;
	}

	public void rotePicture() {
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread("RotePicture") {
			@Override
			public void run() {
				String error = null;
				try {
					rotate();
				} catch (Exception e) {
					// Any failure, including the IOException for a file that cannot be decoded,
					// becomes the text passed to roteFail.
					error = String.valueOf(e);
				}
				final String result = error;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (result == null) {
							callback.roteSuccess(id);
						} else {
							callback.roteFail(id, result);
						}
					}
				});
			}
		}.start();
	}

	private void rotate() throws IOException {
		int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
		// Only the three plain rotations are handled; flipped or transposed orientations and files
		// without the tag map to 0.
		int degrees = orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90
				: orientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180
						: orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
		// Nothing to rotate: the file is left untouched and roteSuccess is still reported.
		if (degrees == 0) {
			return;
		}
		Bitmap bitmap = BitmapFactory.decodeFile(path);
		if (bitmap == null) {
			throw new IOException("cannot decode " + path);
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		// Opened only after decoding succeeded. Opening truncates the file, which is then
		// rewritten as JPEG at quality 90 without the original EXIF data.
		FileOutputStream out = new FileOutputStream(path);
		try {
			rotated.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} finally {
			out.close();
		}
	}
}
