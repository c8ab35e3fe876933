/*
 * Represents one article on the discover page: ids, text, cover, link, send time, counters, flags
 * and tags. Only the like and collect counters and the liked flag have setters, so the UI can
 * change them after a like or collect without reloading.
 */
package net.dalravo.mobile.ui.bean;

import java.util.List;

/**
 * 发现页的一篇文章
 */
public class NewInfo {

	private int Id;
	private int PlatCateId;
	private String Title;
	private String Summary;
	private String Cover;
	private String Link;
	private String SendAt;
	/**
	 * PV is kept as the raw int from the reply.
	 */
	private int PV;
	private int LikeCount;
	private int CollectCount;
	private int CommentCount;
	private boolean Liked;
	/** 1: 可以评论 */
	private int IsComment;
	/**
	 * This field stays null when the reply has no Categorys array.
	 */
	private List<Category> Categorys;

	public int getId() {
		return Id;
	}

	public int getPlatCateId() {
		return PlatCateId;
	}

	public String getTitle() {
		return Title;
	}

	public String getSummary() {
		return Summary;
	}

	public String getCover() {
		return Cover;
	}

	public String getLink() {
		return Link;
	}

	public String getSendAt() {
		return SendAt;
	}

	public int getPV() {
		return PV;
	}

	public int getLikeCount() {
		return LikeCount;
	}

	/**
	 * The setters change only this in-memory copy; the server value is unchanged until the list is
	 * fetched again.
	 */
	public void setLikeCount(int likeCount) {
		LikeCount = likeCount;
	}

	public int getCollectCount() {
		return CollectCount;
	}

	public void setCollectCount(int collectCount) {
		CollectCount = collectCount;
	}

	public int getCommentCount() {
		return CommentCount;
	}

	public boolean isLiked() {
		return Liked;
	}

	public void setLiked(boolean liked) {
		Liked = liked;
	}

	public int getIsComment() {
		return IsComment;
	}

	public List<Category> getCategorys() {
		return Categorys;
	}

	/** 文章标签 */
	public static class Category {
		private String CategoryName;

		public String getCategoryName() {
			return CategoryName;
		}
	}
}
