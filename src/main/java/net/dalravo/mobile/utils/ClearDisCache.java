/*
 * Clears the image loader's disk cache on a background thread, then its memory cache on the UI
 * thread, keeping the given layout disabled in between and showing a toast at the end.
 */
package net.dalravo.mobile.utils;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;

import net.dalravo.mobile.mode.ToastFactory;

/**
 * 清除图片缓存 (磁盘和内存); 清除期间"清除缓存"那一行不可点
 */
public class ClearDisCache extends AsyncTask<Void, Void, Void> {

	private final Activity mActivity;
	private final LinearLayout mLayout;

	public ClearDisCache(Activity activity, LinearLayout layout) {
		this.mActivity = activity;
		this.mLayout = layout;
	}

	@Override
	protected void onPreExecute() {
		// Disabled before work starts so the row cannot start a second clear meanwhile.
		mLayout.setEnabled(false);
	}

	@Override
	protected Void doInBackground(Void... params) {
		ImageLoader.getInstance().clearDiscCache();
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		ImageLoader.getInstance().clearMemoryCache();
		mLayout.setEnabled(true);
		ToastFactory.showToast(mActivity, "缓存已清除");
	}
}
