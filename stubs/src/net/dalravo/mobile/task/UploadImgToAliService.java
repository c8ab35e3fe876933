// Stand-in for the project's picture upload to the Aliyun OSS image cloud (the OSS SDK and its
// servers can't be had): each picture is posted to the bucket's host, which the back end stand-in
// answers; it keeps the file and answers with the address the picture is served at.
package net.dalravo.mobile.task;

import android.content.Context;
import android.os.Handler;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.File;
import java.util.ArrayList;

import net.dalravo.mobile.ui.bean.ImgInfo;

/**
 * 把几张本地图片依次上传到图片存储空间 (bucket), 键为 园所id/目录/用户id/时间_序号.jpg, 服务器回复图片地址.
 * 给 handler 发: 1002 开始上传第 arg1 张 (obj 进度 0), 1001 第 arg1 张传完 (obj 是否成功),
 * 1004 全部传完 (obj 传成功的 ArrayList&lt;ImgInfo&gt;), 1003 被取消
 */
public class UploadImgToAliService {

	private static final String OSS_HOST = "oss-cn-hangzhou.aliyuncs.com";

	private final String bucket;
	private final String gardenId;
	private final String folder;
	private final String userId;
	private final Handler handler;
	private final ArrayList<String> paths;
	private final ArrayList<ImgInfo> uploaded = new ArrayList<ImgInfo>();
	private final UploadHandler uploadHandler = new UploadHandler();
	private boolean mIsUploadIng;

	public UploadImgToAliService(Context context, int type, String bucket, String gardenId, String folder, String userId,
			Handler handler, ArrayList<String> paths) {
		this.bucket = bucket;
		this.gardenId = gardenId;
		this.folder = folder;
		this.userId = userId;
		this.handler = handler;
		this.paths = paths;
	}

	/** 从第 index 张开始上传 */
	public void uploadPicture(final int index) {
		if (uploadHandler.cancelled) {
			mIsUploadIng = false;
			handler.obtainMessage(1003, index, 0).sendToTarget();
			return;
		}
		if (index >= paths.size()) {
			mIsUploadIng = false;
			handler.obtainMessage(1004, index, 0, uploaded).sendToTarget();
			return;
		}
		mIsUploadIng = true;
		handler.obtainMessage(1002, index, 0, Integer.valueOf(0)).sendToTarget();
		final String host = "http://" + bucket + "." + OSS_HOST;
		String key = gardenId + "/" + folder + "/" + userId + "/" + System.currentTimeMillis() + "_" + index + ".jpg";
		RequestParams params = new RequestParams();
		params.addBodyParameter("key", key);
		params.addBodyParameter("file", new File(paths.get(index)));
		new HttpUtils().send(HttpMethod.POST, host + "/PostObject", params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> info) {
				uploaded.add(new ImgInfo(info.result));
				handler.obtainMessage(1001, index, 0, Boolean.TRUE).sendToTarget();
				uploadPicture(index + 1);
			}

			@Override
			public void onFailure(HttpException exception, String msg) {
				handler.obtainMessage(1001, index, 0, Boolean.FALSE).sendToTarget();
				uploadPicture(index + 1);
			}
		});
	}

	public boolean ismIsUploadIng() {
		return mIsUploadIng;
	}

	public UploadHandler getmUploadHandler() {
		return uploadHandler;
	}

	/** 取消: 正在传的一张传完后不再继续 */
	public static class UploadHandler {
		private volatile boolean cancelled;

		public void cancel() {
			cancelled = true;
		}
	}
}
