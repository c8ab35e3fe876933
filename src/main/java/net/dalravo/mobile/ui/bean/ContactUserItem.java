/*
 * Represents one address book row: a person with id, name, avatar, position, member id, mobile and
 * class, or a class header that uses kind and sutdentNum. Values arrive only from parsing, since
 * the class has getters and no setters.
 */
package net.dalravo.mobile.ui.bean;

import java.util.ArrayList;

/**
 * 通讯录里的一个人 (园长、老师、学生、家长) 或一个班级组头
 */
public class ContactUserItem {

	private String contactId;
	private String contactName;
	/**
	 * Unlike the other fields, the avatar URL is public.
	 */
	public String contactAvatarUrl;
	/** 职位: 园长, 老师, 保健老师, 主管, 班主任, 家长, 学生 */
	private String TPos = "";
	private String memberId;
	private String TMobile;
	private String className;
	/** 组头的种类: 3 为班级 (成员的班级名取组头的) */
	private int kind;
	/** 组头: 班里的学生数 */
	private int sutdentNum;
	/**
	 * Starts as an empty list, so a member with no parents yields an empty list rather than null,
	 * unless parsing overwrites it.
	 */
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

	public int getKind() {
		return kind;
	}

	public int getSutdentNum() {
		return sutdentNum;
	}

	public ArrayList<ParentsInfoItem> getParents() {
		return parents;
	}
}
