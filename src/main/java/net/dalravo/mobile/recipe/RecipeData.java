/*
 * Describes recipes as parsed from a reply. RecipeInfo carries the id, creator id and name, logo,
 * summary, creation time and images; Img holds one picture's full and thumbnail URLs. Only Img is
 * Serializable.
 */
package net.dalravo.mobile.recipe;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 食谱 (GetRecipeListNew 回复的 data 为 RecipeInfo 数组)
 */
public class RecipeData {

	/** 一条食谱 */
	public static class RecipeInfo {
		int RecipeId;
		private int Creator;
		/** 发布者 */
		private String CName;
		private String Logo;
		/**
		 * Package-private, like RecipeId and ImgList, so classes in this package can set it
		 * directly.
		 */
		String Summary;
		/** yyyy-MM-dd HH:mm:ss */
		private String Createtime;
		/**
		 * Starts as an empty list, so getImgList is not null unless parsing sets it to null.
		 */
		ArrayList<Img> ImgList = new ArrayList<Img>();

		public int getRecipeId() {
			return RecipeId;
		}

		public int getCreator() {
			return Creator;
		}

		public String getCName() {
			return CName;
		}

		public String getLogo() {
			return Logo;
		}

		public String getSummary() {
			return Summary;
		}

		public String getCreatetime() {
			return Createtime;
		}

		public List<Img> getImgList() {
			return ImgList;
		}
	}

	/** 食谱的一张图片 (随编辑页的 Intent 传递) */
	public static class Img implements Serializable {
		private static final long serialVersionUID = 1L;

		private String Picurl;
		private String PicThumbUrl;

		public String getPicurl() {
			return Picurl;
		}

		public String getPicThumbUrl() {
			return PicThumbUrl;
		}
	}
}
