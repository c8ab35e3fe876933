/*
 * An empty Serializable bean: each instance carries its type and no data.
 */
package net.dalravo.mobile.ui.bean;

import java.io.Serializable;

/**
 * 班级的家长注册情况; 程序里只在退出登录时清空 (MyApplication.setClassRegResponseBean(null))
 */
public class ClassRegResponseBean implements Serializable {

	/**
	 * A fixed version id lets serialized copies still load after compatible class changes.
	 */
	private static final long serialVersionUID = 1L;
}
