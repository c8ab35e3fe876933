/*
 * Changes the logged-in user's password. The button handler checks that both fields are filled and
 * that the new password was typed the same twice, then posts the user id, old and new password to
 * UpdatePwd. The server's reply decides success, which shows a toast and closes the screen; any
 * failure keeps the screen open for another try.
 */
package net.dalravo.mobile.ui.protal;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.ViewById;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import net.bhyf.garden.R;
import net.dalravo.mobile.api.Constants;
import net.dalravo.mobile.mode.ToastFactory;
import net.dalravo.mobile.ui.BaseFragmentActivity;

/**
 * 修改密码: 原密码, 新密码, 再次输入新密码; 原密码由服务器核对
 */
@EActivity(R.layout.update_pwd)
public class UpdatePwdFragmentActivity extends BaseFragmentActivity implements View.OnClickListener {

	@ViewById(R.id.old_pwd)
	EditText mOldPwdEdt;

	@ViewById(R.id.new_pwd)
	EditText mNewPwdEdt;

	@ViewById(R.id.repeat_pwd)
	EditText mRepeatPwdEdt;

	@ViewById(R.id.update_pwd_btn)
	Button mUpdateBtn;

	@Override
	protected void afterViews() {
		addBackAction();
		getMyActionBar().setTitle("修改密码");
		mUpdateBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Checks run in order and stop at the first failure, so only one toast shows.
		String oldPwd = mOldPwdEdt.getText().toString();
		String newPwd = mNewPwdEdt.getText().toString();
		if (TextUtils.isEmpty(oldPwd)) {
			ToastFactory.showToast(this, "请输入原密码");
		} else if (TextUtils.isEmpty(newPwd)) {
			ToastFactory.showToast(this, "请输入新密码");
		} else if (!newPwd.equals(mRepeatPwdEdt.getText().toString())) {
			ToastFactory.showToast(this, "两次输入的新密码不一致");
		} else {
			updatePwd(oldPwd, newPwd);
		}
	}

	private void updatePwd(String oldPwd, String newPwd) {
		// Disabled while the request runs so one tap sends one request; both callbacks enable it
		// again.
		mUpdateBtn.setEnabled(false);
		RequestParams params = new RequestParams();
		params.addBodyParameter("userid", String.valueOf(application.getLoginUser().getLoginInfo().getUserid()));
		params.addBodyParameter("oldpwd", oldPwd);
		params.addBodyParameter("newpwd", newPwd);
		new HttpUtils().send(HttpMethod.POST, Constants.Http.URL_BASE + "UpdatePwd", params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				mUpdateBtn.setEnabled(true);
				JSONObject object = TextUtils.isEmpty(responseInfo.result) ? null : JSONObject.parseObject(responseInfo.result);
				// An empty body gives null and the generic failure toast; fastjson's getIntValue
				// returns 0 for a missing key, so a reply without ErrorCode is taken as success,
				// while a non-zero code shows the server's ErrorInfo text.
				if (object == null) {
					ToastFactory.showToast(UpdatePwdFragmentActivity.this, "修改失败");
				} else if (object.getIntValue("ErrorCode") != 0) {
					ToastFactory.showToast(UpdatePwdFragmentActivity.this, object.getString("ErrorInfo"));
				} else {
					ToastFactory.showToast(UpdatePwdFragmentActivity.this, "密码修改成功");
					finish();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// Transport failures re-enable the button too, letting the user retry.
				mUpdateBtn.setEnabled(true);
				ToastFactory.showToast(UpdatePwdFragmentActivity.this, "请求失败");
			}
		});
	}
}
