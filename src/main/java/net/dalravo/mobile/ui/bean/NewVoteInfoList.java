/*
 * Holds an article's vote options. Each DataBean carries an id, option text, vote count and vote
 * type.
 */
package net.dalravo.mobile.ui.bean;

import java.util.List;

/**
 * 文章的投票项列表
 */
public class NewVoteInfoList {

	private List<DataBean> data;

	public List<DataBean> getData() {
		return data;
	}

	/**
	 * VoteType is kept as the raw int; nothing here interprets it.
	 */
	public static class DataBean {
		private int Id;
		private String VoteTxt;
		private int VoteCount;
		private int VoteType;

		public int getId() {
			return Id;
		}

		public String getVoteTxt() {
			return VoteTxt;
		}

		public int getVoteCount() {
			return VoteCount;
		}

		public int getVoteType() {
			return VoteType;
		}
	}
}
