/*
 * Holds entries of the trend list reply. TrendInfo carries a post's ids, author, text, creation
 * time and images, and Img wraps one image URL. The getters expose the fields as parsed; there are
 * no setters.
 */
package net.dalravo.mobile.trend;

import java.util.ArrayList;
import java.util.List;

/**
 * 园区动态 (GetTrendListNew 回复的 data 为 TrendInfo 数组)
 */
public class TrendData {

	/** 一条园区动态 */
	public static class TrendInfo {
		private int TrendId;
		private int GardenId;
		private int OperId;
		/** 发布者 */
		private String OperName;
		private String OperLogo;
		private String Summary;
		private String TrendDesc;
		/** yyyy-MM-dd HH:mm:ss */
		private String CreateTime;
		/**
		 * Starts empty, so a trend without images yields an empty list unless the parser stores
		 * null. getImgList hands out this list itself, not a copy.
		 */
		ArrayList<Img> ImgList = new ArrayList<Img>();

		public int getTrendId() {
			return TrendId;
		}

		public int getGardenId() {
			return GardenId;
		}

		public int getOperId() {
			return OperId;
		}

		public String getOperName() {
			return OperName;
		}

		public String getOperLogo() {
			return OperLogo;
		}

		public String getSummary() {
			return Summary;
		}

		public String getTrendDesc() {
			return TrendDesc;
		}

		public String getCreateTime() {
			return CreateTime;
		}

		public List<Img> getImgList() {
			return ImgList;
		}
	}

	/** 动态的一张图片 */
	public static class Img {
		private String ImgUrl;

		public String getImgUrl() {
			return ImgUrl;
		}
	}
}
