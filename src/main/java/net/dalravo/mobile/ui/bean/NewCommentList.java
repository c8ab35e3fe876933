/*
 * Holds an article's comment list. Each DataBean carries ids, the commenter's type and name,
 * content, creation time and whether the comment is the user's own.
 */
package net.dalravo.mobile.ui.bean;

import java.util.List;

/**
 * 文章的评论列表
 */
public class NewCommentList {

	/**
	 * This field has no default, so getData returns null when the reply has no data.
	 */
	private List<DataBean> data;

	public List<DataBean> getData() {
		return data;
	}

	public static class DataBean {
		private int CommentId;
		private int NewId;
		private int PersonId;
		/**
		 * UserType is kept as the raw int from the reply; no mapping is done here.
		 */
		private int UserType;
		private String UserName;
		private String Content;
		private String CreateTime;
		/** 是否是自己的评论 */
		private boolean IsMy;

		public int getCommentId() {
			return CommentId;
		}

		public int getNewId() {
			return NewId;
		}

		public int getPersonId() {
			return PersonId;
		}

		public int getUserType() {
			return UserType;
		}

		public String getUserName() {
			return UserName;
		}

		public String getContent() {
			return Content;
		}

		public String getCreateTime() {
			return CreateTime;
		}

		public boolean isIsMy() {
			return IsMy;
		}
	}
}
