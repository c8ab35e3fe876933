/*
 * Holds the upload list that is stored as JSON of the form {"lists":[...]}, along with the status
 * codes the upload screen uses. VideoUploadJsonData carries the stored fields: object key, local
 * paths, server URLs, progress and status. VideoUploadData extends it with transient fields for
 * the post's tag id and the HttpUtils of a running request, which hold in-memory state only.
 */
package net.dalravo.mobile.uploadvideo;

import com.lidroid.xutils.HttpUtils;

import java.util.ArrayList;

/**
 * 视频上传列表; 保存到文件的内容 (JSON): {"lists":[VideoUploadJsonData...]}
 */
public class UploadVideoListData {
	/** status: 等待上传 */
	public static final int STATUS_WAITING = 0;
	/** status: 上传中 */
	public static final int STATUS_UPLOADING = 1;
	/** status: 上传成功, 动态已发布 */
	public static final int STATUS_SUCCESS = 2;
	/** status: 上传失败 */
	public static final int STATUS_FAILURE = 3;

	/**
	 * Starts empty, so getLists returns null only after setLists(null).
	 */
	private ArrayList<VideoUploadJsonData> lists = new ArrayList<VideoUploadJsonData>();

	public ArrayList<VideoUploadJsonData> getLists() {
		return lists;
	}

	public void setLists(ArrayList<VideoUploadJsonData> lists) {
		this.lists = lists;
	}

	/** 列表里的一个上传: 文件里保存的内容, 加上标签和正在进行的上传 */
	public static class VideoUploadData extends VideoUploadJsonData {
		/** 动态的标签id, "" 表示没有 */
		private transient String tagId = "";
		/** 正在进行的上传, 没有时为 null */
		private transient HttpUtils upload;

		public String getTagId() {
			return tagId;
		}

		public void setTagId(String tagId) {
			this.tagId = tagId;
		}

		/**
		 * Non-null means a request is running; the list screen sets it when a file upload starts
		 * and clears it on publish success or on any failure.
		 */
		public HttpUtils getUpload() {
			return upload;
		}

		public void setUpload(HttpUtils upload) {
			this.upload = upload;
		}
	}

	/** 文件里保存的一个上传 */
	public static class VideoUploadJsonData {
		/**
		 * Remote key of the video; the thumbnail goes under this key plus ".png".
		 */
		private String objectKey;
		/**
		 * Post text; when empty, the list row shows videoTitle instead.
		 */
		private String videoContent;
		private String videoPath;
		/**
		 * Set to the video file's name.
		 */
		private String videoTitle;
		/**
		 * Filled from the upload response and sent as video_url when publishing.
		 */
		private String videoUrl;
		private String thumbPath;
		private String thumbTitle;
		/**
		 * Stays null when no thumbnail was uploaded.
		 */
		private String thumbUrl;
		/**
		 * Percent shown in the row: 10, 40, 90 or 100 as the steps complete.
		 */
		private int progress;
		/**
		 * One of the STATUS_ constants; the default 0 equals STATUS_WAITING.
		 */
		private int status;

		public String getObjectKey() {
			return objectKey;
		}

		public void setObjectKey(String objectKey) {
			this.objectKey = objectKey;
		}

		public String getVideoContent() {
			return videoContent;
		}

		public void setVideoContent(String videoContent) {
			this.videoContent = videoContent;
		}

		public String getVideoPath() {
			return videoPath;
		}

		public void setVideoPath(String videoPath) {
			this.videoPath = videoPath;
		}

		public String getVideoTitle() {
			return videoTitle;
		}

		public void setVideoTitle(String videoTitle) {
			this.videoTitle = videoTitle;
		}

		public String getVideoUrl() {
			return videoUrl;
		}

		public void setVideoUrl(String videoUrl) {
			this.videoUrl = videoUrl;
		}

		public String getThumbPath() {
			return thumbPath;
		}

		public void setThumbPath(String thumbPath) {
			this.thumbPath = thumbPath;
		}

		public String getThumbTitle() {
			return thumbTitle;
		}

		public void setThumbTitle(String thumbTitle) {
			this.thumbTitle = thumbTitle;
		}

		public String getThumbUrl() {
			return thumbUrl;
		}

		public void setThumbUrl(String thumbUrl) {
			this.thumbUrl = thumbUrl;
		}

		public int getProgress() {
			return progress;
		}

		public void setProgress(int progress) {
			this.progress = progress;
		}

		public int getStatus() {
			return status;
		}

		public void setStatus(int status) {
			this.status = status;
		}
	}
}
