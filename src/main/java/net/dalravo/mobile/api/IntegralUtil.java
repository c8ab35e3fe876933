/*
 * Reports a user action to the points service and returns the parsed points result. It takes the
 * garden, user and name from the login held by MyApplication.
 */
package net.dalravo.mobile.api;

import com.github.kevinsawicki.http.HttpRequest;
import com.google.gson.Gson;

import java.io.IOException;

import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.find.PointRuleBean;
import net.dalravo.mobile.ui.bean.User;

/**
 * 积分: 当前用户做了某个动作 (如发通知) 后向服务器记积分
 */
public class IntegralUtil {

	private final MyApplication application;

	public IntegralUtil(MyApplication application) {
		this.application = application;
	}

	/** actionType 动作 (2 发通知), usertype 8 园长, 4 老师, 16 其它 (同步, 在后台线程调用) */
	public PointRuleBean OperPoint(int actionType, int usertype) throws IOException {
		// Requires a logged-in user; with none, getLoginUser() is null and this line throws
		// NullPointerException.
		User.LoginInfo login = application.getLoginUser().getLoginInfo();
		try {
			HttpRequest request = HttpRequest.post(Constants.Http.URL_BASE + "OperPoint").form("gardenid", login.getGardenID())
					.form("personid", login.getUserid()).form("uname", login.getUserName()).form("actionType", actionType)
					.form("from", "0").form("usertype", usertype);
			// Any status other than HTTP 200 becomes an IOException that carries the code.
			if (!request.ok()) {
				throw new IOException("Unexpected response code: " + request.code());
			}
			return new Gson().fromJson(request.body(), PointRuleBean.class);
		} catch (HttpRequest.HttpRequestException e) {
			// The HTTP library wraps I/O failures in an unchecked HttpRequestException. Rethrowing
			// its cause gives callers the underlying IOException.
			throw e.getCause();
		}
	}
}
