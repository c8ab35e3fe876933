package net.dalravo.mobile.ui.bean;

import java.util.ArrayList;

/**
 * 通讯录里的一个人 (园长、老师、学生、家长) 或一个班级组头
 */
public class ContactUserItem {

	private String contactId;
	private String contactName;
	public String contactAvatarUrl;
	/** 职位: 园长, 老师, 保健老师, 主管, 班主任, 家长, 学生 */
	private String TPos = "";
	private String memberId;
	private String TMobile;
	private String className;
	private ArrayList<ParentsInfoItem> parents = new ArrayList<ParentsInfoItem>();

	public String getContactId() {
		return contactId;
	}

	public String getContactName() {
		return contactName;
	}

	public String getContactAvatarUrl() {
		return contactAvatarUrl;
	}

	public String getTPos() {
		return TPos;
	}

	public String getMemberId() {
		return memberId;
	}

	public String getTMobile() {
		return TMobile;
	}

	public String getClassName() {
		return className;
	}

	public ArrayList<ParentsInfoItem> getParents() {
		return parents;
	}
}
