/*
 * Holds the user's collected articles. Every field has a setter as well as a getter, so a list
 * entry can be changed in place after parsing, for example by toggling liked and adjusting
 * likeCount after a like action.
 */
package net.dalravo.mobile.ui.bean;

import java.util.List;

/**
 * 我的收藏列表 (fastjson)
 */
public class CollectNewListData {

	/**
	 * This field has no default, so getData returns null when the reply has no data field.
	 */
	private List<Data> data;

	public List<Data> getData() {
		return data;
	}

	public void setData(List<Data> data) {
		this.data = data;
	}

	/** 一篇收藏的文章 */
	public static class Data {
		private int id;
		private String title;
		private String summary;
		private String cover;
		private String link;
		/**
		 * liked and likeCount are independent fields. When the code flips one locally, it must
		 * update the other itself, because nothing here keeps them in step.
		 */
		private boolean liked;
		private int likeCount;
		private int collectCount;
		/**
		 * The collection time is kept as the raw string from the reply and is not parsed.
		 */
		private String collectTime;
		/**
		 * This field stays null when an article carries no tags, so callers must check it before
		 * iterating.
		 */
		private List<Categorys> categorys;

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getSummary() {
			return summary;
		}

		public void setSummary(String summary) {
			this.summary = summary;
		}

		public String getCover() {
			return cover;
		}

		public void setCover(String cover) {
			this.cover = cover;
		}

		public String getLink() {
			return link;
		}

		public void setLink(String link) {
			this.link = link;
		}

		public boolean isLiked() {
			return liked;
		}

		public void setLiked(boolean liked) {
			this.liked = liked;
		}

		public int getLikeCount() {
			return likeCount;
		}

		public void setLikeCount(int likeCount) {
			this.likeCount = likeCount;
		}

		public int getCollectCount() {
			return collectCount;
		}

		public void setCollectCount(int collectCount) {
			this.collectCount = collectCount;
		}

		public String getCollectTime() {
			return collectTime;
		}

		public void setCollectTime(String collectTime) {
			this.collectTime = collectTime;
		}

		public List<Categorys> getCategorys() {
			return categorys;
		}

		public void setCategorys(List<Categorys> categorys) {
			this.categorys = categorys;
		}

		/** 文章标签 */
		public static class Categorys {
			private String categoryName;

			public String getCategoryName() {
				return categoryName;
			}

			public void setCategoryName(String categoryName) {
				this.categoryName = categoryName;
			}
		}
	}
}
