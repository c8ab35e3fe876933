/*
 * Holds the branch gardens under a parent garden, each with an id and a name. The list starts
 * empty, so getGardeninfos is not null unless a parser replaces it with null.
 */
package net.dalravo.mobile.ui.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 总园下的分园列表
 */
public class ChildGardenListData {

	private ArrayList<ChildGardenInfo> gardeninfos = new ArrayList<ChildGardenInfo>();

	public List<ChildGardenInfo> getGardeninfos() {
		return gardeninfos;
	}

	/** 一个分园 */
	public static class ChildGardenInfo {
		private int gid;
		private String gname;

		public int getGid() {
			return gid;
		}

		public void setGid(int gid) {
			this.gid = gid;
		}

		public String getGname() {
			return gname;
		}

		public void setGname(String gname) {
			this.gname = gname;
		}
	}
}
