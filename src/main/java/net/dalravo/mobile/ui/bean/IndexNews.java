/*
 * Holds the discover home page grouped by column. Each DataBean pairs a Cate, which gives the
 * column id, name and ShowType, with that column's articles.
 */
package net.dalravo.mobile.ui.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 发现页首页: 按栏目分组的文章
 */
public class IndexNews {

	/**
	 * The field is declared as ArrayList but returned as List. It is null when the reply has no
	 * data.
	 */
	private ArrayList<DataBean> data;

	public List<DataBean> getData() {
		return data;
	}

	/**
	 * One group: the column description plus its NewInfo articles, either of which may be null if
	 * the reply omits it.
	 */
	public static class DataBean {
		private Cate cate;
		private List<NewInfo> data;

		public Cate getCate() {
			return cate;
		}

		public List<NewInfo> getData() {
			return data;
		}
	}

	/** 栏目; ShowType: A 列表, B 大图, C 顶部说说 */
	public static class Cate {
		private int PlatCateId;
		private String PlatCateName;
		private String ShowType;

		public int getPlatCateId() {
			return PlatCateId;
		}

		public String getPlatCateName() {
			return PlatCateName;
		}

		public String getShowType() {
			return ShowType;
		}
	}
}
