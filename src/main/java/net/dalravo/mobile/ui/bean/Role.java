package net.dalravo.mobile.ui.bean;

/**
 * 登录账号的角色
 */
public enum Role {
	/** 园长 */
	SCHOOL,
	/** 老师 */
	TEACHER,
	/** 保健老师 */
	HEALTHCARE,
	/** 家长 */
	STUDENT
}
