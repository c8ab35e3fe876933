/*
 * Fetches version info in the background and compares the returned code with the installed
 * versionCode. A newer version is kept in mPending and shown as a dialog only while the screen is
 * resumed, so the owning activity must forward its onResume and onPause. Confirming hands the
 * download URL to the system with ACTION_VIEW.
 */
package net.dalravo.mobile.autoupdate;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.github.kevinsawicki.http.HttpRequest;

import net.dalravo.mobile.autoupdate.internal.SimpleJSONParser;
import net.dalravo.mobile.utils.SafeAsyncTask;

/**
 * 检查新版本: 向服务器问最新版本, 比安装的版本新时弹框提示; 选"立即更新"时把下载地址交给系统
 * (浏览器/下载管理) 去下载. 页面在前台 (callOnResume 与 callOnPause 之间) 时才弹框,
 * 否则等到下一次 callOnResume
 */
public class AppUpdate {

	private final Context context;
	/**
	 * Starts false, so a result that arrives before the first callOnResume waits.
	 */
	private boolean mResumed;
	/**
	 * Holds at most one version. A later result replaces it, and showPending clears it once the
	 * dialog is shown.
	 */
	private SimpleJSONParser.Version mPending;

	AppUpdate(Context context) {
		this.context = context;
	}

	public void checkLatestVersion(final String url, final SimpleJSONParser parser) {
		new SafeAsyncTask<SimpleJSONParser.Version>() {
			@Override
			public SimpleJSONParser.Version call() throws Exception {
				HttpRequest request = HttpRequest.get(url).connectTimeout(30 * 1000).readTimeout(30 * 1000);
				// A non-200 reply gives null, as does an error reply through the parser, and
				// onSuccess then shows nothing.
				return request.ok() ? parser.parse(request.body()) : null;
			}

			@Override
			protected void onSuccess(SimpleJSONParser.Version version) throws Exception {
				// Example: server code 5 against installed versionCode 4 shows the dialog, while
				// equal codes show nothing.
				if (version != null && version.code > installedVersionCode()) {
					mPending = version;
					showPending();
				}
			}
		}.execute();
	}

	public void callOnResume() {
		mResumed = true;
		showPending();
	}

	public void callOnPause() {
		mResumed = false;
	}

	@SuppressWarnings("deprecation")
	private int installedVersionCode() throws PackageManager.NameNotFoundException {
		return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
	}

	private void showPending() {
		if (!mResumed || mPending == null) {
			return;
		}
		final SimpleJSONParser.Version version = mPending;
		// Cleared before the dialog is built, so a later callOnResume cannot show the same version
		// twice.
		mPending = null;
		new AlertDialog.Builder(context).setTitle("发现新版本 " + version.version).setMessage(version.content)
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The download is left to whatever app handles ACTION_VIEW for this URL.
						context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(version.downloadUrl)));
					}
				}).setNegativeButton("以后再说", null).show();
	}
}
