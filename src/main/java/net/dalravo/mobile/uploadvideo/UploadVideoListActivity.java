/*
 * Runs and displays the video uploads kept in MyApplication's upload list. When started with a
 * video path, afterViews adds a new entry, saves the list and starts it. Each upload is a chain of
 * xUtils callbacks: the thumbnail goes up first if its file exists, then the video, then
 * AddWeChatVideo publishes the post with both URLs. Progress moves 10, 40, 90, 100, and the list
 * is saved on success or failure. A failing step marks the entry failed, and tapping a failed or
 * stalled row restarts the chain from the thumbnail.
 */
package net.dalravo.mobile.uploadvideo;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.Extra;
import com.googlecode.androidannotations.annotations.ViewById;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.markupartist.android.widget.ActionBar;

import java.io.File;
import java.util.ArrayList;

import net.bhyf.garden.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.api.Constants;
import net.dalravo.mobile.ui.bean.User;
import net.dalravo.mobile.uploadvideo.UploadVideoListData.VideoUploadData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频上传列表: 新录制的视频加入 MyApplication 的上传列表, 依次上传截图和视频, 再发布动态;
 * 失败的一行点击后重新上传. 从朋友圈来的 (judgefromFriend) 全部完成后回到朋友圈.
 */
@EActivity(R.layout.upload_video_list)
public class UploadVideoListActivity extends Activity {

	/**
	 * Set only when a new recording is passed in; if empty, the screen just shows the existing
	 * list.
	 */
	@Extra("VIDEO_PATH")
	String videoPath;

	@Extra("THUMB_PATH")
	String thumbPath;

	@Extra("VIDEO_CONTENT")
	String videoContent;

	@Extra("tagId")
	String tagId;

	/**
	 * When true, the screen closes once every entry in the list has succeeded.
	 */
	@Extra("judgefromFriend")
	boolean judgefromFriend;

	@ViewById(R.id.action_bar)
	ActionBar actionBar;

	@ViewById(R.id.upload_video_listview)
	ListView listView;

	/**
	 * Holds the upload list that the adapter and every callback read.
	 */
	private MyApplication application;
	private UploadAdapter adapter;

	@AfterViews
	void afterViews() {
		application = (MyApplication) getApplication();
		actionBar.setTitle("上传列表");
		actionBar.setHomeLeftBackAction(new ActionBar.IntentAction(this, "返回") {
			@Override
			public void performAction(View view) {
				finish();
			}
		});
		adapter = new UploadAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position maps straight into the application list, since the adapter keeps no
				// copy.
				VideoUploadData upload = application.getUploadList().get(position);
				// Retries failed entries, and any entry not yet successful with no running
				// request, e.g. one whose transient upload field is null. && binds before ||, so a
				// row still uploading with a live HttpUtils is left alone.
				if (upload.getStatus() == UploadVideoListData.STATUS_FAILURE
						|| upload.getStatus() != UploadVideoListData.STATUS_SUCCESS && upload.getUpload() == null) {
					startUpload(upload);
				}
			}
		});
		if (!TextUtils.isEmpty(videoPath)) {
			User.LoginInfo login = application.getLoginUser().getLoginInfo();
			File video = new File(videoPath);
			VideoUploadData upload = new VideoUploadData();
			upload.setVideoPath(videoPath);
			upload.setVideoTitle(video.getName());
			// Key groups files by garden and user and ends in the file name, e.g.
			// video/<garden>/<user>/a.mp4; the thumbnail is stored under the same key plus ".png".
			upload.setObjectKey("video/" + login.getGardenID() + "/" + login.getUserid() + "/" + video.getName());
			// Nulls become empty strings so later checks and request parameters never see null.
			upload.setThumbPath(thumbPath == null ? "" : thumbPath);
			upload.setThumbTitle(TextUtils.isEmpty(thumbPath) ? "" : new File(thumbPath).getName());
			upload.setVideoContent(videoContent == null ? "" : videoContent);
			upload.setTagId(tagId == null ? "" : tagId);
			upload.setStatus(UploadVideoListData.STATUS_WAITING);
			application.getUploadList().add(upload);
			// Saved before the upload starts, so the entry is in the stored list even if the
			// upload never finishes.
			application.saveUploadList();
			startUpload(upload);
		}
	}

	private void startUpload(final VideoUploadData upload) {
		// 10 marks the start before any response arrives; it jumps to 40 after the thumbnail and
		// 90 after the video.
		upload.setStatus(UploadVideoListData.STATUS_UPLOADING);
		upload.setProgress(10);
		adapter.notifyDataSetChanged();
		// With no readable thumbnail the chain goes straight to the video; thumbUrl then stays
		// null and is sent as "".
		if (TextUtils.isEmpty(upload.getThumbPath()) || !new File(upload.getThumbPath()).exists()) {
			uploadVideo(upload);
			return;
		}
		uploadFile(upload, upload.getThumbPath(), upload.getObjectKey() + ".png", new Uploaded() {
			@Override
			public void done(String url) {
				upload.setThumbUrl(url);
				upload.setProgress(40);
				adapter.notifyDataSetChanged();
				// The video starts only after the thumbnail URL is stored, so the post carries it
				// when there is one.
				uploadVideo(upload);
			}
		});
	}

	private void uploadVideo(final VideoUploadData upload) {
		uploadFile(upload, upload.getVideoPath(), upload.getObjectKey(), new Uploaded() {
			@Override
			public void done(String url) {
				upload.setVideoUrl(url);
				upload.setProgress(90);
				adapter.notifyDataSetChanged();
				// Publishing needs the video URL, so it starts only from this callback.
				addWeChatVideo(upload);
			}
		});
	}

	/**
	 * Continuation called with the URL the server returns after a successful upload.
	 */
	private interface Uploaded {
		void done(String url);
	}

	/** 上传一个文件, 返回它的地址 (commonreturn.stringvalue) */
	private void uploadFile(final VideoUploadData upload, String path, String objectKey, final Uploaded uploaded) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("objectKey", objectKey);
		params.addBodyParameter("file", new File(path));
		// 60 s timeout for the file transfer, against 15 s for the text-only publish request.
		HttpUtils http = new HttpUtils(60000);
		// Stored on the entry as the sign that a request is in flight; the row-click check relies
		// on it.
		upload.setUpload(http);
		http.send(HttpRequest.HttpMethod.POST, Constants.Http.URL_BASE + "UploadVideoFile", params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					// Success needs commonreturn.boolvalue to be true; a false value or malformed
					// JSON falls through to failed.
					JSONObject common = new JSONObject(responseInfo.result).getJSONObject("commonreturn");
					if (common.getBoolean("boolvalue")) {
						uploaded.done(common.getString("stringvalue"));
						return;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				failed(upload);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				failed(upload);
			}
		});
	}

	/** 发布视频动态 */
	private void addWeChatVideo(final VideoUploadData upload) {
		User.LoginInfo login = application.getLoginUser().getLoginInfo();
		RequestParams params = new RequestParams();
		params.addBodyParameter("login_id", login.getUserid() + "");
		params.addBodyParameter("login_utype", login.getUserType() + "");
		params.addBodyParameter("gardenid", login.getGardenID());
		params.addBodyParameter("classid", login.getClassID());
		params.addBodyParameter("content", upload.getVideoContent());
		params.addBodyParameter("tag_id", upload.getTagId());
		params.addBodyParameter("video_url", upload.getVideoUrl());
		params.addBodyParameter("thumb_url", upload.getThumbUrl() == null ? "" : upload.getThumbUrl());
		new HttpUtils(15000).send(HttpRequest.HttpMethod.POST, Constants.Http.URL_BASE + "AddWeChatVideo", params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					if (new JSONObject(responseInfo.result).getJSONObject("commonreturn").getBoolean("boolvalue")) {
						// Clears the in-flight marker before saving, so the saved entry reads as
						// finished.
						upload.setUpload(null);
						upload.setProgress(100);
						upload.setStatus(UploadVideoListData.STATUS_SUCCESS);
						application.saveUploadList();
						adapter.notifyDataSetChanged();
						// Checked only after a success; a failure never closes the screen.
						finishIfAllDone();
						return;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				failed(upload);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				failed(upload);
			}
		});
	}

	private void failed(VideoUploadData upload) {
		// Clearing the marker lets a row tap retry; progress stays where it stopped.
		upload.setUpload(null);
		upload.setStatus(UploadVideoListData.STATUS_FAILURE);
		application.saveUploadList();
		adapter.notifyDataSetChanged();
		Toast.makeText(this, "上传失败, 点击重新上传", Toast.LENGTH_SHORT).show();
	}

	/** 从朋友圈来的: 全部上传完成后回到朋友圈 */
	private void finishIfAllDone() {
		// Any entry not in STATUS_SUCCESS, waiting or failed alike, keeps the screen open.
		for (VideoUploadData upload : application.getUploadList()) {
			if (upload.getStatus() != UploadVideoListData.STATUS_SUCCESS) {
				return;
			}
		}
		// Shown whenever all entries succeeded; only judgefromFriend also closes the screen.
		Toast.makeText(this, "发布成功", Toast.LENGTH_SHORT).show();
		if (judgefromFriend) {
			finish();
		}
	}

	/**
	 * Reads the application list on every call, so notifyDataSetChanged after a status change is
	 * all a redraw needs.
	 */
	private class UploadAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return application.getUploadList().size();
		}

		@Override
		public Object getItem(int position) {
			return application.getUploadList().get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(UploadVideoListActivity.this).inflate(R.layout.upload_video_list_item, parent, false);
			}
			VideoUploadData upload = application.getUploadList().get(position);
			ImageView thumb = (ImageView) convertView.findViewById(R.id.upload_video_item_thumb);
			// Decodes the thumbnail file on the UI thread each time a row is bound; an empty path
			// shows no image.
			thumb.setImageBitmap(TextUtils.isEmpty(upload.getThumbPath()) ? null : BitmapFactory.decodeFile(upload.getThumbPath()));
			((TextView) convertView.findViewById(R.id.upload_video_item_content)).setText(
					TextUtils.isEmpty(upload.getVideoContent()) ? upload.getVideoTitle() : upload.getVideoContent());
			((ProgressBar) convertView.findViewById(R.id.upload_video_item_progress)).setProgress(upload.getProgress());
			// STATUS_WAITING and any unknown value both fall to the default text.
			String status;
			switch (upload.getStatus()) {
			case UploadVideoListData.STATUS_UPLOADING:
				status = "上传中 " + upload.getProgress() + "%";
				break;
			case UploadVideoListData.STATUS_SUCCESS:
				status = "上传成功";
				break;
			case UploadVideoListData.STATUS_FAILURE:
				status = "上传失败, 点击重新上传";
				break;
			default:
				status = "等待上传";
				break;
			}
			((TextView) convertView.findViewById(R.id.upload_video_item_status)).setText(status);
			return convertView;
		}
	}
}
