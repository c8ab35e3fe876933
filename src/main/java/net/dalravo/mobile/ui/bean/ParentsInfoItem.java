package net.dalravo.mobile.ui.bean;

/**
 * 学生的一位家长 (与学生的关系)
 */
public class ParentsInfoItem {

	/** 关系: 爸爸, 妈妈... */
	private String RELATIONSHIP;

	public String getRELATIONSHIP() {
		return RELATIONSHIP;
	}
}
