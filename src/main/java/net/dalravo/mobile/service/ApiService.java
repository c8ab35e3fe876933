/*
 * Sends form POSTs to the server's named methods with HttpRequest, using a 30-second connect
 * timeout and a 30-second read timeout. The synchronous helpers block the caller and return the
 * body or null. The Handler-based helpers run each call on a new thread and post one Message whose
 * what and arg1 follow the class comment. Each call passes alternating key and value arguments,
 * which request turns into the form map.
 */
package net.dalravo.mobile.service;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.github.kevinsawicki.http.HttpRequest;

import java.util.HashMap;
import java.util.Map;

import net.dalravo.mobile.api.Constants;
import net.dalravo.mobile.utils.LogHelper;

/**
 * 服务器接口: POST Constants.Http.URL_BASE + 方法名 (表单).
 * 带 Handler 的在后台线程请求, 结果发给 handler: what 4 成功 (正文在 Bundle 的 NetworkResult.data),
 * 3 服务器回复非 200, 2 请求失败; arg1 为调用时给的 requestCode.
 * 不带 Handler 的同步请求, 返回正文, 失败时返回 null
 */
public class ApiService {

	private static final String TAG = "ApiService";
	/**
	 * 30,000 ms, applied to both connecting and reading.
	 */
	private static final int TIMEOUT = 30 * 1000;

	/** 某时间之后收到的新私信 */
	public static String getNewPMS(String userid, String sinceTime) {
		// Returns null on a non-200 reply or a failed request, so callers must check for null
		// before parsing.
		return post("GetNewPMS", "userid", userid, "lasttime", sinceTime);
	}

	/** 某时间之后的新通知数 */
	public static String getNewAnnouncement(String userid, String sinceTime) {
		return post("GetNewAnnouncement", "userid", userid, "lasttime", sinceTime);
	}

	/** 联系人的资料; utype 2 家长, 1 老师与园长 */
	public static void GetMessagerDetail(String messagerId, int utype, Handler handler, int requestCode) {
		postAsync(handler, requestCode, "GetMessagerDetail", "uid", messagerId, "utype", utype);
	}

	/** 发通知; sendObjects 为发送范围 (NoticeType 数组), imageList 为图片 (ImgInfo 数组), time 为加密的服务器时间 */
	public static void SendImagesNoticeWithTime(String userId, String title, String content, String sign, String gardenId,
			String receiverText, String sendObjects, String imageList, String time, Handler handler, int requestCode) {
		postAsync(handler, requestCode, "SendImagesNoticeWithTime", "userid", userId, "title", title, "content", content,
				"sign", sign, "gid", gardenId, "receiver", receiverText, "sendobjects", sendObjects, "imagelist", imageList,
				"time", time);
	}

	/** 删除园区动态; iskg 为 "1" 时以园长身份删除 */
	public static void DeleteTrend(String gardenId, String operId, String trendId, String iskg, Handler handler, int requestCode) {
		postAsync(handler, requestCode, "DeleteTrend", "gid", gardenId, "operid", operId, "trendid", trendId, "iskg", iskg);
	}

	/** 删除食谱; iskg 为 "1" 时以园长身份删除 */
	public static void DeleteRecipe(String userid, String recipeId, String iskg, Handler handler, int requestCode) {
		postAsync(handler, requestCode, "DeleteRecipe", "userid", userid, "recipeid", recipeId, "iskg", iskg);
	}

	private static HttpRequest request(String method, Object... params) {
		Map<String, Object> form = new HashMap<String, Object>();
		// Arguments are read in pairs: key, value, key, value. A trailing key without a value is
		// dropped, so ("uid", 7, "x") yields only uid=7, and a repeated key keeps its last value.
		for (int i = 0; i + 1 < params.length; i += 2) {
			form.put(String.valueOf(params[i]), params[i + 1]);
		}
		return HttpRequest.post(Constants.Http.URL_BASE + method).connectTimeout(TIMEOUT).readTimeout(TIMEOUT).form(form);
	}

	private static String post(String method, Object... params) {
		try {
			HttpRequest request = request(method, params);
			// request.ok() is true only for status 200; any other status yields null instead of
			// the body.
			return request.ok() ? request.body() : null;
		} catch (HttpRequest.HttpRequestException e) {
			LogHelper.e(TAG, method + ": " + e.getCause());
			return null;
		}
	}

	private static void postAsync(final Handler handler, final int requestCode, final String method, final Object... params) {
		new Thread(TAG) {
			@Override
			public void run() {
				// The message comes from the handler's pool and arg1 carries requestCode, so every
				// outcome reaches the handler tagged with the caller's code.
				Message msg = handler.obtainMessage();
				msg.arg1 = requestCode;
				try {
					HttpRequest request = request(method, params);
					if (request.ok()) {
						msg.what = 4;
						Bundle bundle = new Bundle();
						bundle.putString(NetworkResult.data, request.body());
						msg.setData(bundle);
					} else {
						msg.what = 3;
					}
				} catch (HttpRequest.HttpRequestException e) {
					LogHelper.e(TAG, method + ": " + e.getCause());
					msg.what = 2;
				}
				// The message is sent from the worker thread; the handler's own looper decides
				// which thread handles the result.
				handler.sendMessage(msg);
			}
		}.start();
	}
}
