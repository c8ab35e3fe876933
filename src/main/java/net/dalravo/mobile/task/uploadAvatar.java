/*
 * Uploads one image file as a form POST to a storage bucket's host and reports the outcome to a
 * Handler as message 1001. uploadPictureTask builds the object key and the request. Both HTTP
 * callbacks go through send, which packs the success flag and the image address into the message
 * Bundle.
 */
package net.dalravo.mobile.task;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.File;

/**
 * 上传一张图片到图片存储空间, 结束后给 handler 发 1001: result(是否成功), url_avatar(图片地址)
 */
public class uploadAvatar {

	private static final String OSS_HOST = "oss-cn-hangzhou.aliyuncs.com";
	private String mBucket;
	private String mFilePath;
	private String mPhone;
	private Handler mHandler;

	public uploadAvatar(String bucket, int type, String filePath, String phone, Handler handler) {
		mBucket = bucket;
		mFilePath = filePath;
		mPhone = phone;
		mHandler = handler;
	}

	public void uploadPictureTask() {
		final String host = "http://" + mBucket + "." + OSS_HOST;
		// E.g. phone "abc" at millis 1000 gives "avatar/abc_1000.jpg"; the time suffix keeps
		// repeated uploads from one phone apart.
		final String key = "avatar/" + mPhone + "_" + System.currentTimeMillis() + ".jpg";
		RequestParams params = new RequestParams();
		params.addBodyParameter("key", key);
		params.addBodyParameter("file", new File(mFilePath));
		new HttpUtils().send(HttpMethod.POST, host + "/", params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> info) {
				// The reported address is the bucket host, a slash and the key that was just
				// uploaded.
				send(true, host + "/" + key);
			}

			@Override
			public void onFailure(HttpException exception, String msg) {
				send(false, null);
			}
		});
	}

	private void send(boolean result, String url) {
		Message msg = mHandler.obtainMessage(1001);
		Bundle data = new Bundle();
		data.putBoolean("result", result);
		// On failure url_avatar is null, so receivers should read result first.
		data.putString("url_avatar", url);
		msg.setData(data);
		mHandler.sendMessage(msg);
	}
}
