/*
 * Holds a class list reply and its errorCode. Each Clazz keeps its id, name and grade id in
 * package-private fields with no accessors.
 */
package net.dalravo.mobile.ui.bean;

import java.util.ArrayList;

/**
 * 本园的班级列表 (GetClassListByGid 的回复)
 */
public class ClassData {

	public int errorCode;

	private ArrayList<Clazz> classlist = new ArrayList<Clazz>();

	public ArrayList<Clazz> getClasslist() {
		return classlist;
	}

	/** 班级 */
	public static class Clazz {
		int classid;
		String classname;
		int gradeId;
	}
}
