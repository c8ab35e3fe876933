/*
 * Holds one page of feed posts. FriendCircleBean carries an error code and the posts. Each
 * FriendCircleInfoBean holds the poster, type, content, value, time, counters, tag, images and
 * comments. Images and comments are nested inner types, and all of them are Serializable so the
 * whole tree can be written as one object.
 */
package net.dalravo.mobile.ui.friendcircle;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 朋友圈动态列表 (GetWeChatList 的返回)
 */
public class FriendCircleBean implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * ErrorCode is exposed only through its getter and defaults to 0 when absent.
	 */
	private int ErrorCode;
	private ArrayList<FriendCircleInfoBean> datas;

	public int getErrorCode() {
		return ErrorCode;
	}

	/**
	 * Creates an empty list on first access when none was parsed, so callers can always iterate or
	 * add. Once created, the same list is returned on later calls.
	 */
	public ArrayList<FriendCircleInfoBean> getDatas() {
		if (datas == null) {
			datas = new ArrayList<FriendCircleInfoBean>();
		}
		return datas;
	}

	/** 一条动态 */
	public class FriendCircleInfoBean implements Serializable {
		private static final long serialVersionUID = 1L;
		private int WeChat_Id;
		private int WeChat_Uid;
		private int WeChat_Utype;
		private String WeChat_UName;
		private String WeChat_ULogo;
		private String WeChat_Relation;
		/** WeChat, WeChatVideo, Growth, ClassNotice, GardenNotice, ClassVideo, Recipe */
		private String WeChat_Type;
		/**
		 * WeChat_Content and WeChat_Value default to empty strings, so they are not null unless
		 * the reply sets null.
		 */
		private String WeChat_Content = "";
		/** 视频动态: 视频地址; 通知: 通知id */
		private String WeChat_Value = "";
		/** yyyy-MM-dd HH:mm:ss */
		private String WeChat_CreateTime;
		/**
		 * Both fields have setters so the count and status can be changed locally after an action.
		 * They are separate fields, and the caller must update both.
		 */
		private int WeChat_PriceCount;
		private boolean WeChat_PriceStatus;
		/** 2 已屏蔽 */
		private int WeChat_Status;
		/**
		 * The setter lets the read flag be changed locally once a notice is opened.
		 */
		private boolean WeChat_NoticeRead;
		/**
		 * Defaults to an empty WeChatTag, so getWeChat_Tag is not null unless the reply sets null;
		 * callers check Tag_Name instead.
		 */
		private WeChatTag WeChat_Tag = new WeChatTag();
		/**
		 * This field has no default and stays null when a post has no images;
		 * FriendCircleGridviewAdapter replaces null with an empty list.
		 */
		private ArrayList<FriendCircleImageBean> WeChat_Imgs;
		/**
		 * This field stays null when a post has no comments.
		 */
		private ArrayList<CommentInfo> WeChat_CommentList;

		public int getWeChat_Id() {
			return WeChat_Id;
		}

		public int getWeChat_Uid() {
			return WeChat_Uid;
		}

		public int getWeChat_Utype() {
			return WeChat_Utype;
		}

		public String getWeChat_UName() {
			return WeChat_UName;
		}

		public String getWeChat_ULogo() {
			return WeChat_ULogo;
		}

		public String getWeChat_Relation() {
			return WeChat_Relation;
		}

		public String getWeChat_Type() {
			return WeChat_Type;
		}

		public String getWeChat_Content() {
			return WeChat_Content;
		}

		public String getWeChat_Value() {
			return WeChat_Value;
		}

		public String getWeChat_CreateTime() {
			return WeChat_CreateTime;
		}

		public int getWeChat_PriceCount() {
			return WeChat_PriceCount;
		}

		public void setWeChat_PriceCount(int weChat_PriceCount) {
			WeChat_PriceCount = weChat_PriceCount;
		}

		public boolean isWeChat_PriceStatus() {
			return WeChat_PriceStatus;
		}

		public void setWeChat_PriceStatus(boolean weChat_PriceStatus) {
			WeChat_PriceStatus = weChat_PriceStatus;
		}

		public int getWeChat_Status() {
			return WeChat_Status;
		}

		public boolean isWeChat_NoticeRead() {
			return WeChat_NoticeRead;
		}

		public void setWeChat_NoticeRead(boolean weChat_NoticeRead) {
			WeChat_NoticeRead = weChat_NoticeRead;
		}

		public WeChatTag getWeChat_Tag() {
			return WeChat_Tag;
		}

		public ArrayList<FriendCircleImageBean> getWeChat_Imgs() {
			return WeChat_Imgs;
		}

		public ArrayList<CommentInfo> getWeChat_CommentList() {
			return WeChat_CommentList;
		}

		/** 动态的标签, 没有标签时 Tag_Name 为 null */
		public class WeChatTag implements Serializable {
			private static final long serialVersionUID = 1L;
			private String Tag_Name;
			private String Tag_BackGround;

			public String getTag_Name() {
				return Tag_Name;
			}

			public String getTag_BackGround() {
				return Tag_BackGround;
			}
		}

		/** 动态的图片 (视频动态为视频截图) */
		public class FriendCircleImageBean implements Serializable {
			/**
			 * Only the image URL is kept.
			 */
			private static final long serialVersionUID = 1L;
			private String Img_Url;

			public String getImg_Url() {
				return Img_Url;
			}
		}

		/** 一条评论 */
		public class CommentInfo implements Serializable {
			private static final long serialVersionUID = 1L;
			/**
			 * Each comment repeats its post's id, and
			 * FriendCircleDynamicListviewAdapter.getWechatId reads it from the first comment.
			 */
			private int WeChat_Id;
			private int Comment_Id;
			private String Comment_Content;
			/**
			 * This field may be null; FriendCircleDynamicListviewAdapter.getView shows an empty
			 * name in that case.
			 */
			private UInfo From_UInfo;

			public int getWeChat_Id() {
				return WeChat_Id;
			}

			public void setWeChat_Id(int weChat_Id) {
				WeChat_Id = weChat_Id;
			}

			public int getComment_Id() {
				return Comment_Id;
			}

			public void setComment_Id(int comment_Id) {
				Comment_Id = comment_Id;
			}

			public String getComment_Content() {
				return Comment_Content;
			}

			public void setComment_Content(String comment_Content) {
				Comment_Content = comment_Content;
			}

			public UInfo getFrom_UInfo() {
				return From_UInfo;
			}

			public void setFrom_UInfo(UInfo from_UInfo) {
				From_UInfo = from_UInfo;
			}

			/** 评论人 */
			public class UInfo implements Serializable {
				/**
				 * Holds the commenter's id and name, with setters so a locally added comment can
				 * be filled in.
				 */
				private static final long serialVersionUID = 1L;
				private int Uid;
				private String Uname;

				public int getUid() {
					return Uid;
				}

				public void setUid(int uid) {
					Uid = uid;
				}

				public String getUname() {
					return Uname;
				}

				public void setUname(String uname) {
					Uname = uname;
				}
			}
		}
	}
}
