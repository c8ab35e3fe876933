/*
 * Shows the installed version name and asks GetAppVersion whether a newer build exists. afterViews
 * runs through BaseFragmentActivity once the generated subclass has bound the three TextViews. It
 * then reads the package info and sends one GET, and SimpleJSONParser parses the reply for
 * comparison by version code. Every failure path shows the same retry message.
 */
package net.dalravo.mobile.ui;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.ViewById;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import net.bhyf.garden.R;
import net.dalravo.mobile.autoupdate.internal.SimpleJSONParser;

/**
 * 检查新版本: 与启动时的更新检查问同一个 GetAppVersion, 显示有没有更新的版本
 */
@EActivity(R.layout.check_new_version)
public class CheckNewVersionFragmentActivity extends BaseFragmentActivity {

	@ViewById(R.id.current_version)
	TextView mCurrentVersionText;

	@ViewById(R.id.check_version_result)
	TextView mResultText;

	@ViewById(R.id.new_version_content)
	TextView mContentText;

	@Override
	protected void afterViews() {
		addBackAction();
		getMyActionBar().setTitle("检查新版本");
		PackageInfo info;
		try {
			info = getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			mResultText.setText("检查失败，请稍后再试");
			return;
		}
		final int versionCode = info.versionCode;
		mCurrentVersionText.setText("当前版本：" + info.versionName);
		// The server is sent the version name, while the decision below uses the integer version
		// code.
		String url = "http://api.app.example/photo.asmx/GetAppVersion?appid=224&version=" + info.versionName;
		new HttpUtils().send(HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				SimpleJSONParser.Version latest = new SimpleJSONParser().parse(responseInfo.result);
				// Null means the reply could not be parsed into a version.
				if (latest == null) {
					mResultText.setText("检查失败，请稍后再试");
					return;
				}
				// Integer codes are compared, not names: local 12 against server 13 shows the new
				// version and its notes, while 13 against 13 or lower reports up to date.
				if (latest.code > versionCode) {
					mResultText.setText("发现新版本：" + latest.version);
					mContentText.setText(latest.content);
					mContentText.setVisibility(View.VISIBLE);
				} else {
					mResultText.setText("已是最新版本");
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				mResultText.setText("检查失败，请稍后再试");
			}
		});
	}
}
