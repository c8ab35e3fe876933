/*
 * Holds a grade structure reply and its errorCode. Each GradeStructItem keeps a grade id, its name
 * and its class ids in package-private fields.
 */
package net.dalravo.mobile.ui.bean;

import java.util.ArrayList;

/**
 * 本园的年级结构 (GetGradeStruct 的回复)
 */
public class GradeStructData {

	public int errorCode;

	private ArrayList<GradeStructItem> gradeStructs = new ArrayList<GradeStructItem>();

	public ArrayList<GradeStructItem> getGradeStructs() {
		return gradeStructs;
	}

	/** 一个年级和它的班级 */
	public static class GradeStructItem {
		int gradeId;
		String gradeName;
		/**
		 * This field has no default and stays null if the reply omits classIds.
		 */
		ArrayList<Integer> classIds;
	}
}
