/*
 * Holds a parsed list of carousel advertisements, each with an id, title, cover and link. The list
 * has no default, so getData returns null when the reply set nothing.
 */
package net.dalravo.mobile.ui.bean;

import java.util.List;

/**
 * 轮播广告列表
 */
public class AdvertisementListData {

	private List<Advertisement> data;

	public List<Advertisement> getData() {
		return data;
	}

	public static class Advertisement {
		private int id;
		private String title;
		private String cover;
		private String link;

		public int getId() {
			return id;
		}

		public String getTitle() {
			return title;
		}

		public String getCover() {
			return cover;
		}

		public String getLink() {
			return link;
		}
	}
}
